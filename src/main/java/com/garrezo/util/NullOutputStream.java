package com.garrezo.util;

import java.io.OutputStream;

/**
 * Sink that drops every byte, letting the counting stream work with no output.
 */
class NullOutputStream extends OutputStream{
	public void write(int b){
		// discards the byte
	}	
}
