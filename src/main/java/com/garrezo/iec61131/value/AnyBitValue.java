/*
 * Behaves as an LwordValue in every respect but reports the generic ANY_BIT elementary type as its
 * data type.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class AnyBitValue extends LwordValue {

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.ANY_BIT);
	}

}
