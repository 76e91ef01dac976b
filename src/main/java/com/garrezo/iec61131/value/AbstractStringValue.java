/*
 * Converts a source into this text value by copying its toString text when it is an AbstractValue
 * or another AbstractStringValue; any other source raises ValueRangeError naming both type names.
 */
package com.garrezo.iec61131.value;

import static com.garrezo.iec61131.errorConditions.TypeConversionError.typeConversionMessage;

import com.garrezo.iec61131.errorConditions.ValueRangeError;

/**
 * Base for string values; accepts elementary and string sources as text.
 *
 */
public abstract class AbstractStringValue extends StringValue2 {

	@Override
	public void convertFrom(Value src) {
		if (src instanceof AbstractValue || src instanceof AbstractStringValue) {
			text = src.toString();
		} else {
			throw new ValueRangeError(
					"Cannot convert from " + src.getTypeName() + " to " + getTypeName() + ". " + typeConversionMessage);
		}
	}

}
