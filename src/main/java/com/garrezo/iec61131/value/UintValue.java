/*
 * UINT variant of the INT value: toInt16 masks to 16 unsigned bits, so -1 gives 65535 and 70000
 * gives 4464.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class UintValue extends IntValue {

	@Override
	public int toInt16(int p1) {
		return p1 & 0xFFFF;
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.UINT);
	}
}
