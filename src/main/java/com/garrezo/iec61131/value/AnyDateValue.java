/*
 * Reuses DateAndTimeValue storage and conversions unchanged, but reports the generic ANY_DATE
 * elementary type as its data type.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class AnyDateValue extends DateAndTimeValue {

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.ANY_DATE);
	}

}
