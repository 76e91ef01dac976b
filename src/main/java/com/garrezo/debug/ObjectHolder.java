/*
 * The constructor takes one object but stores nothing.
 */
package com.garrezo.debug;

public class ObjectHolder {

  public ObjectHolder(Object localVariables) {
  }

}
