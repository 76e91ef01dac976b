/*
 * UDINT variant of the DINT value, whose normalize32 keeps the low 32 bits zero-extended, so -1
 * becomes 4294967295.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class UdintValue extends DintValue {

	@Override
	public long normalize32(long p) {
		return p & 0xFFFFFFFFL;

	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.UDINT);
	}
}
