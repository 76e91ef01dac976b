/*
 * Holds the message explaining a refused write; toString returns the same text so a denial can be
 * shown directly.
 */
package com.garrezo.debug;

/**
 * Why the debugger refuses to write a variable.
 */
public class WriteDenial {

  private final String reason;

  public WriteDenial(String reason) {
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }

  @Override
  public String toString() {
    return reason;
  }
}
