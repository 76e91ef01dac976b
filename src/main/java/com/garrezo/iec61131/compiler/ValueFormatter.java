/*
 * Turns constant values into C literal text, checking the value's broad kind first and then, for
 * typed values, its concrete class. Struct and array values use their own toString, wrapper values
 * are unwrapped recursively, and anything unrecognised throws.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.value.AbstractValue;
import com.garrezo.iec61131.value.ArrayValue;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.ByteValue;
import com.garrezo.iec61131.value.DateAndTimeValue;
import com.garrezo.iec61131.value.DelegatingValue;
import com.garrezo.iec61131.value.DintValue;
import com.garrezo.iec61131.value.DwordValue;
import com.garrezo.iec61131.value.EnumValue;
import com.garrezo.iec61131.value.IntValue;
import com.garrezo.iec61131.value.LintValue;
import com.garrezo.iec61131.value.LrealValue;
import com.garrezo.iec61131.value.LwordValue;
import com.garrezo.iec61131.value.RealValue;
import com.garrezo.iec61131.value.SintValue;
import com.garrezo.iec61131.value.StructValue2;
import com.garrezo.iec61131.value.SubrangeValue;
import com.garrezo.iec61131.value.UdintValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.value.WordValue;
import com.garrezo.runtime.IecDateAndTime;

/**
 * formats constant values as C literals
 */

public class ValueFormatter {

	final RealFormatter generator;

	public ValueFormatter(RealFormatter cg) {
		this.generator = cg;
	}

	public String format(Value value) {

		// Order matters here: a value that matches several checks is handled by the first one.
		if (value instanceof AbstractValue)
			return formatTyped((AbstractValue) value);
		if (value instanceof EnumValue) {
			return formatSimple((EnumValue) value);
		}

		if (value instanceof StructValue2 || value instanceof ArrayValue) {

			return value.toString();

		}
		if (value instanceof SubrangeValue)
			return format(((SubrangeValue) value).getDelegate());

		if (value instanceof DelegatingValue)
			return format(((DelegatingValue) value).getDelegate());

		throw new RuntimeException("unimplemented " + value);
	}

	private String formatSimple(EnumValue value) {

		// Enum constants are written as their integer, so C sees plain numbers instead of names.
		return String.valueOf(value.toInt());
	}

	private String formatTyped(AbstractValue value) {

		// The element type is used only by the time branch, to name the C time type.
		ElementaryType type = value.getDataType().getTypeInfo(false);
		// Branches are tried in order and the first instanceof match wins, so a class that extends
		// an earlier-tested one gets that earlier format.
		if (value instanceof ByteValue) {
			ByteValue b = (ByteValue) value;
			// Bytes print as lowercase hex with a 0x prefix, for example 255 becomes "0xff".
			return "0x" + Long.toHexString(b.toLong2());
		}
		if (value instanceof BoolValue)
			return value.toInt() != 0 ? "1" : "0";
		if (value instanceof UdintValue) {

			// Suffixes widen the C literal: 7 as UDINT gives "7UL", -5 as DINT gives "-5L", and
			// LINT below gets "LL".
			return Long.toString(value.toLong()) + "UL";
		}
		if (value instanceof DintValue) {

			return Long.toString(value.toLong()) + "L";
		}
		if (value instanceof DwordValue) {
			DwordValue d = (DwordValue) value;
			return "0x" + Long.toHexString(d.toLong2()) + "L";
		}
		if (value instanceof IntValue)
			return Integer.toString(value.toInt());
		if (value instanceof LintValue) {

			return Long.toString(value.toLong()) + "LL";
		}
		if (value instanceof LrealValue) {

			return String.valueOf(((LrealValue) value).toDouble2());
		}
		if (value instanceof LwordValue) {

			return Long.toString(((LwordValue) value).toLong2()) + "LL";
		}
		if (value instanceof RealValue) {

			// The f suffix keeps a REAL a C float, for example 1.5 becomes "1.5f". LREAL gets no
			// suffix and stays a double.
			return String.valueOf(((RealValue) value).getFloat()) + "f";
		}
		if (value instanceof SintValue) {

			return Integer.toString(value.toInt());
		}
		if (value instanceof WordValue) {

			return "0x" + Long.toHexString(value.toLong());
		}
		// Time values become a call to the C type name plus "_fromVal". A date-and-time passes
		// days and time of day as two long arguments, and other time types pass one long value.
		if (value.isTimeRelated()) {

			String timeTypeName = generator.format(type, 0);
			if (ElementaryType.isDateAndTime(type)) {
				IecDateAndTime ds = ((DateAndTimeValue) value).getDateAndTime();
				return timeTypeName + "_fromVal(" + Long.toString(ds.getDays()) + "L," + Long.toString(ds.getTod())
						+ "L)";
			}
			return timeTypeName + "_fromVal(" + Long.toString(value.toLong()) + "L)";

		}

		throw new RuntimeException("unimplemented " + value);
	}

}
