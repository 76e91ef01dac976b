package com.garrezo.util;

import java.io.OutputStream;

/**
 * This classes work like TextFileWriter but it builds a string. Its 'file' is a internal one.
 * Concrete specialization of TextFileWriter for buffers. When the file is closed, the embedded
 * buffer remains open and can be used by calling getBuffer().
 *
 */

public class StringTextWriter extends TextFileWriter {


	/**
	 * Receives only text passed through append(CharSequence), including writeLine; append(char)
	 * and the subsequence form bypass it.
	 */
	protected StringBuilder buffer=new StringBuilder();

	public StringTextWriter() {
		super(nullStream());
	}

	private static OutputStream nullStream(){
		OutputStream out = new NullOutputStream();
		return out;
	}

	@Override
	public Appendable append(CharSequence csq)
	{
		buffer.append(csq);
		// Also sent to super so byte, line and digest counts match the buffered text.
		super.append(csq);
		return this;
	}

	public StringBuilder getBuffer(){
		return buffer;
	}
}
