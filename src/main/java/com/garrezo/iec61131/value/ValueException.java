/*
 * Type mismatch error that also carries a warning flag, which getWarning reports; it is false
 * unless the two-argument constructor sets it.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.errorConditions.TypeMismatchError;

public class ValueException extends TypeMismatchError {
	private static final long serialVersionUID = 1L;

	private final boolean warning;

	public boolean getWarning() {
		return warning;
	}

	public ValueException(String s) {
		this(s, false);
	}

	public ValueException(String s, boolean warning) {
		super(s);
		this.warning = warning;
	}

}
