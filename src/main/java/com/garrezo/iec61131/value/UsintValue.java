/*
 * USINT variant of the SINT value: masking to the low eight bits without sign extension maps 300
 * to 44 and -1 to 255.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class UsintValue extends SintValue {

	@Override
	public int truncateToSint(int p1) {
		return p1 & 0xFF;
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.USINT);
	}
}
