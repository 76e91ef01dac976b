/*
 * Keeps a number as its decimal text: numeric setters rewrite the text, and readers parse it back
 * on demand.
 */
package com.garrezo.iec61131.value;

import static com.garrezo.iec61131.errorConditions.TypeConversionError.typeConversionMessage;

import com.garrezo.iec61131.errorConditions.ValueRangeError;

public abstract class NumericStringValue extends StringTypeValue implements NumericValue {

	@Override
	public double toDouble2() {
		return Double.parseDouble(text);
	}

	@Override
	public long toLong2() {
		// Integer text parses directly; other text such as "2.75" is read as a double and
		// truncated to 2, and text that is neither throws NumberFormatException.
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(text);
		}
	}

	@Override
	public void setDouble(double newValue) {
		text = Double.toString(newValue);
	}
	
	@Override
	public void convertFrom(Value src) {
		// Accepts only numeric sources, storing their toString text.
		if (src.isNumeric())
			text = src.toString();
		else
			throw new ValueRangeError(
					"Cannot convert from " + src.getTypeName() + " to " + getTypeName() + ". " + typeConversionMessage);
	}

	@Override
	public void setLong(long newValue) {
		text = Long.toString(newValue);
	}
}
