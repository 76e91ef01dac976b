/*
 * Immutable file URI, line and column set once in the constructor; nothing checks the values or
 * rejects a null uri.
 */
package com.garrezo.iec61131;

import java.net.URI;

/**
 * Where an element was declared: source file, line and character on the line.
 *
 */
public class SourceLocation {
  public final URI uri;
  public final int line;
  public final int column;

  public SourceLocation(URI uri, int line, int column){
    this.uri = uri;
    this.line = line;
    this.column = column;
  }
}
