/*
 * Lists the kinds a DebugValue can hold, each with an int level and a short tag that DebugValue
 * appends when rendering in debug mode. The predicates group the kinds into integer, string,
 * floating and temporal families.
 */
package com.garrezo.debug;

public enum ValueType {
	PositiveInt(2, "I"), NegativeInt(3, "In"), ByteString(2, "S"), MultiByteString(3, "U"), Array(4, "A"), Map(7, "M"), Time(6, "Ti"), DateTime(6, "Dt"), Date(6, "Da"), TimeOfDay(6, "Td"), Float(7, "F"),
	Double(7, "D"), Break(7, "B"), Abort(7, "Z"), Undefined(7, "X"), UnsignedIntHexa(5, "W");

	final int level;
	final String tag;

	private ValueType(int level, String tag) {
		this.level = level;
		this.tag = tag;
	}

	public boolean isInteger() {
		// UnsignedIntHexa counts as an integer here even though it renders as hex.
		return this == ValueType.PositiveInt || this == ValueType.NegativeInt || this == ValueType.UnsignedIntHexa;
	}

	public boolean isString() {
		return this == ValueType.ByteString || this == ValueType.MultiByteString;
	}

	public boolean isFloating() {
		return this == ValueType.Float || this == ValueType.Double;
	}

	public boolean isTemporal() {
		return this == ValueType.Time || this == ValueType.DateTime || this == ValueType.Date || this == ValueType.TimeOfDay;
	}

}
