package com.garrezo.util;

import java.io.StringWriter;
import java.io.Writer;

/**
 * A writer that captures only chars written (not counting skipped ones once limit is 
 * reached).
 */
class CapturingWriter extends LimitedWriter {

	private final StringWriter buffer;
	CapturingWriter(Writer out, int limit, StringWriter buffer){
		super(out, limit);  // if limit is -1 then no limit
		this.buffer = buffer;
	}

	/**
	 * Returns the captured chars and empties the buffer.
	 */
	public String contents(){		
		// Clears the buffer, so the next call returns only chars written since this one.
		String ret = buffer.getBuffer().toString();
		buffer.getBuffer().setLength(0);
		return ret;
	}

}
