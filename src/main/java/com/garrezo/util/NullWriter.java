package com.garrezo.util;

import java.io.Writer;

/**
 * This Writer discards all chars written to it!
 */
class NullWriter extends Writer {

	public void write(char[] cbuf, int off, int len) {
		// does nothing
	}

	@Override
	public void flush() {

	}

	@Override
	public void close() {

	}
}
