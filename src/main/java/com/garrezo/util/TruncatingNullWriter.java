package com.garrezo.util;

import java.io.Writer;

/**
 * Writer which discards content, and doesn't throw on close()
 */
class TruncatingNullWriter extends LimitedWriter {
	
	/**
	 * Limit is -1, so no marker is ever written; only the count matters.
	 */
	TruncatingNullWriter(Writer nullw){
		super(nullw); // no limit needed
	}

}
