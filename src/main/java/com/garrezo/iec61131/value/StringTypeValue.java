/*
 * Narrows the inherited conversion to sources reporting isNumericOrTime and stores their toString
 * text; all other sources raise ValueRangeError naming both type names.
 */
package com.garrezo.iec61131.value;

import static com.garrezo.iec61131.errorConditions.TypeConversionError.typeConversionMessage;

import com.garrezo.iec61131.errorConditions.ValueRangeError;

public class StringTypeValue extends AbstractStringValue {

	@Override
	public void convertFrom(Value src) {
		if (src.isNumericOrTime())
			text = src.toString();
		else
			throw new ValueRangeError(
					"Cannot convert from " + src.getTypeName() + " to " + getTypeName() + ". " + typeConversionMessage);
	}

}
