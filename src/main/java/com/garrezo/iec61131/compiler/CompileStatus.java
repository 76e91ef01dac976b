/*
 * Unit lifecycle. hasParsed holds for FAILED_COMPILE and OK; isSuccessful holds only for OK.
 */
package com.garrezo.iec61131.compiler;

public enum CompileStatus {
	PENDING, FAILED_PARSE, FAILED_COMPILE, OK;
	public boolean hasParsed() {
		if (this == PENDING || this == FAILED_PARSE)
			return false;
		return true;
	}
	
	public boolean isSuccessful() {
		if (this == OK)
			return true;
		return false;
	}
}
