/*
 * Outcome of a request; isOk treats only OK as success, so NOT_SUPPORTED counts as failure.
 */
package com.garrezo.debug;

public enum StatusCode {
  OK, 
  NOT_SUPPORTED,
  ERROR;
  public boolean isOk() { return this == OK; }
}
