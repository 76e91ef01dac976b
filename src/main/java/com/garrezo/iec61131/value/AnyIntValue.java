/*
 * Keeps LintValue storage and conversions unchanged and only reports the generic ANY_INT
 * elementary type as its data type.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class AnyIntValue extends LintValue {

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.ANY_INT);
	}

}
