/*
 * ULINT variant of the LINT value that prints its stored long in decimal through
 * GebLib.ulintToBigInteger, and as a literal with a ULINT# prefix, such as ULINT#5.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.runtime.GebLib;

public class UlintValue extends LintValue {

	@Override
	public String toLiteral() {
		return "ULINT#" + toString();
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.ULINT);
	}

	@Override
	public String toString() {
		return GebLib.ulintToBigInteger(toLong2()).toString();
	}
}
