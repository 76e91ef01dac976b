/*
 * Wraps an input stream and stores a start offset and a length limit; only the three-argument
 * constructor marks the range as set, while the other uses zeros.
 */
package com.garrezo.debug;

import java.io.FilterInputStream;
import java.io.InputStream;

public class BoundedInputStream extends FilterInputStream {
  protected int limit;
  protected int offset;
  protected final boolean hasRange;
  public BoundedInputStream(InputStream in, int off, int len) {
    super(in);
    this.limit = len;
    this.offset = off;
    hasRange = true;
  }
  public BoundedInputStream(InputStream in) {
    super(in);
    this.limit = 0;
    this.offset = 0;
    hasRange = false;
  }
}
