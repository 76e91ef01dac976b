/*
 * Equality and hashing use both program and line, so two keys match only at the same line of the
 * same program.
 */
package com.garrezo.debug;

import java.util.Objects;

/**
 * Key of a breakpoint: program and line. The line is mutable, so bound keys follow line shifts.
 */
public class Key {

  public final String program;
  /**
   * Changing line changes the hash code, so a key must not be changed while it sits in a hash set
   * or map.
   */
  public int line;

  public Key(String program, int line) {
    this.program = program;
    this.line = line;
  }

  @Override
  public int hashCode() {
    return Objects.hash(program, line);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof Key))
      return false;
    Key other = (Key) obj;
    return line == other.line && Objects.equals(program, other.program);
  }

  @Override
  public String toString() {
    return program + ":" + line;
  }
}
