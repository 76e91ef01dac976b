/*
 * Properties that also remember keys in the order they were first put, and return them in that
 * order through keys and keyList.
 */
package com.garrezo.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Properties;

/**
 * Properties that keep the insertion order of their keys.
 * <p>
 * Usage: 
 * <pre>
 * OrderedProperties props = new OrderedProperties();
	props.setProperty("f", "f 1");
	props.setProperty("al", "z 1");
	props.setProperty("bc", "c 2");
	props.setProperty("bd", "0 1");
	props.setProperty("m", "g 2");
 * </pre>
 */
public class OrderedProperties extends Properties {
	
  private static final long serialVersionUID = 1L;
  /**
   * A LinkedHashSet keeps each key at its first position, so putting an existing key again does
   * not move it.
   */
  private final HashSet<Object> insertionOrder = new LinkedHashSet<Object>();

  /**
   * Returns a list copy of the keys in insertion order.
   */
  public Iterable<Object> keyList() {
	  return Collections.list(keys());
  }
  
  @Override
  public Enumeration<Object> keys() {
    return Collections.enumeration(insertionOrder);
  }

  @Override
  public Object put(Object key, Object value) {
    insertionOrder.add(key);
    return super.put(key, value);
  }
}
