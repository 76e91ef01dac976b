/*
 * A tagged value: type decides which payload field holds the data. Integers use longValue, strings
 * stringValue, Float and Double their own fields, containers arrayItems or mapEntries, and
 * temporals days and timeOfDay. Factory methods set the type and its payload together. appendTo
 * renders recursively and backs toString, toDisplayString and toIndentedText, while getValueText
 * gives plain text for numeric types only.
 */
package com.garrezo.debug;

import com.garrezo.runtime.IecDate;
import com.garrezo.runtime.IecDateAndTime;
import com.garrezo.runtime.IecTime;
import com.garrezo.runtime.IecTimeOfDay;
import com.garrezo.util.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** runtime values copied across the debug protocol.
 */
public class DebugValue {

	/**
	 * Starts as Undefined, which renders as "<X>".
	 */
	public ValueType type = ValueType.Undefined;
	long longValue;
	String stringValue;
	float floatValue;
	double doubleValue;
	byte[] rawBytes;
	ArrayList<DebugValue> arrayItems;
	LinkedHashMap<DebugValue, DebugValue> mapEntries;
	/**
	 * Holds the single int of Date, Time and TimeOfDay values and the day part of DateTime.
	 * timeOfDay is set only for DateTime.
	 */
	public int days;
	public int timeOfDay;
	int extraInt;
	String errorMessage;

	public DebugValue() {
	}

	public DebugValue(ValueType type) { this.type = type; }
	public DebugValue(ValueType type, long value) { this.type = type; this.longValue = value; }

	@Override
	public String toString() {
		return toDisplayString();
	}

	/**
	 * Keeps only the low 32 bits, so 4294967297L gives 1.
	 */
	public int getIntValue() { return (int) longValue; }
	public long getLongValue() { return longValue; }
	public float getFloatValue() { return floatValue; }
	public double getDoubleValue() { return doubleValue; }
	public String getStringValue() { return stringValue; }
	public ArrayList<DebugValue> getArrayItems() { return arrayItems; }
	public Map<DebugValue, DebugValue> getMapEntries() { return mapEntries; }

	boolean hasError() { return errorMessage != null; }

	public static DebugValue ofLong(long value) {
		// The sign picks the type, and zero counts as PositiveInt.
		return new DebugValue(value < 0 ? ValueType.NegativeInt : ValueType.PositiveInt, value);
	}

	public static DebugValue ofUnsignedHex(long value) {
		return new DebugValue(ValueType.UnsignedIntHexa, value);
	}

	byte[] getBytes(boolean littleEndian) {
		// A null string is replaced by "" in the field itself, so getStringValue returns ""
		// afterwards. MultiByteString uses the StringUtils charset picked by the endian flag;
		// every other type uses its latin1 charset.
		if (stringValue == null) stringValue = "";
		if (type == ValueType.MultiByteString)
			return stringValue.getBytes(littleEndian ? StringUtils.utf16le : StringUtils.utf16be);
		return stringValue.getBytes(StringUtils.latin1);
	}

	public static DebugValue ofFloat(float f) {
		DebugValue t = new DebugValue(ValueType.Float);
		t.floatValue = f;
		return t;
	}

	public static DebugValue ofString(String s, boolean multiByte) {
		DebugValue t = new DebugValue(multiByte ? ValueType.MultiByteString : ValueType.ByteString);
		// Null input is stored as "", so string values never hold null from here.
		t.stringValue = s == null ? "" : s;
		return t;
	}

	public static DebugValue newArray() {
		DebugValue t = new DebugValue(ValueType.Array);
		// Containers start empty. The map is insertion-ordered, so entries render in the order
		// added.
		t.arrayItems = new ArrayList<>();
		return t;
	}

	public static DebugValue newMap() {
		DebugValue t = new DebugValue(ValueType.Map);
		t.mapEntries = new LinkedHashMap<>();
		return t;
	}

	public static DebugValue newBreak() {
		return new DebugValue(ValueType.Break);
	}

	public static DebugValue ofDouble(double d) {
		DebugValue t = new DebugValue(ValueType.Double);
		t.doubleValue = d;
		return t;
	}

	public static DebugValue ofDate(com.garrezo.iec61131.value.DateValue first) {
		DebugValue t = new DebugValue(ValueType.Date);
		t.days = first.toInt();
		return t;
	}

	public static DebugValue ofTimeOfDay(com.garrezo.iec61131.value.TimeOfDayValue first) {
		DebugValue t = new DebugValue(ValueType.TimeOfDay);
		// Time and TimeOfDay also keep their int in days, which toIecTime and toIecTimeOfDay read
		// back.
		t.days = first.toInt();
		return t;
	}

	public static DebugValue ofTime(com.garrezo.iec61131.value.TimeValue first) {
		DebugValue t = new DebugValue(ValueType.Time);
		t.days = first.toInt();
		return t;
	}

	public static DebugValue ofDateTime(com.garrezo.iec61131.value.DateAndTimeValue first) {
		DebugValue t = new DebugValue(ValueType.DateTime);
		t.days = first.getDateAndTime().getDays();
		t.timeOfDay = first.getDateAndTime().getTod();
		return t;
	}

	public CharSequence toIndentedText(boolean debug) {
		StringBuilder sb = new StringBuilder();
		// An indent starting with a newline switches appendTo into its multi-line mode.
		appendTo(sb, "\n ", debug);
		return sb;
	}

	public IecDate toIecDate() { return new IecDate(days); }
	public IecTime toIecTime() { return new IecTime(days); }
	public IecDateAndTime toIecDateAndTime() { return new IecDateAndTime(days, timeOfDay); }
	public IecTimeOfDay toIecTimeOfDay() { return new IecTimeOfDay(days); }

	public void appendTo(StringBuilder sb, String indent, boolean debug) {
		// In single-line mode, [1,2] with indent " " and debug gives "[ 1(I) 2(I)](A)". In
		// multi-line mode the outer brackets are dropped. Each array item starts a new line
		// prefixed "[", each map entry a new line as key:value, and nested values get one more
		// tab.
		boolean outerIndent = (indent.length() > 0) && (indent.charAt(0) == '\n');
		if (hasError())
			sb.append(MessageFormat.format("[Error:{0}]", errorMessage));

		switch (type) {
		case PositiveInt:
		case NegativeInt:
			sb.append(String.valueOf(longValue));
			break;
		case ByteString:
		case MultiByteString:
			sb.append("'").append(stringValue).append("'");
			break;
		case Array:
			String subindent = outerIndent ? indent + "\t" : indent;
			if (!outerIndent)
				sb.append("[");
			for (DebugValue t : arrayItems) {
				sb.append(indent);
				if (outerIndent)
					sb.append("[");				
				t.appendTo(sb,  subindent, debug);
			}
			if (!outerIndent)
				sb.append("]");
			break;
		case Map:
			String subindent2 = outerIndent ? indent + "\t" : indent;
			if (!outerIndent)
				sb.append("{");
			for (DebugValue k : mapEntries.keySet()) {
				sb.append(indent);
				k.appendTo(sb, subindent2, debug);
				sb.append(":");
				mapEntries.get(k).appendTo(sb, subindent2, debug);
			}
			if (!outerIndent)
				sb.append("}");
			break;
		case Time:
			sb.append(toIecTime().toString());
			break;
		case DateTime:
			sb.append(toIecDateAndTime().toString());
			break;
		case Date:
			sb.append(toIecDate().toString());
			break;
		case TimeOfDay:
			sb.append(toIecTimeOfDay().toString());
			break;
		case Float:
			sb.append(String.valueOf(floatValue));
			break;
		case Double:
			sb.append(String.valueOf(doubleValue));
			break;
		case Break:
			sb.append("<BREAK>");
			break;
		case Undefined:
			sb.append("<X>");
			break;
		case UnsignedIntHexa:
			sb.append(Cbor.toHexString( longValue));
			break;
		}

		if (debug) {
			// The type tag follows the value, so 5 renders as "5(I)".
			sb.append("(").append(type.tag).append(")");
		}
		
	}

	public String getValueText() {
		// Strings, containers, temporals, Break, Abort and Undefined all give "?".
		if (hasError()) return "[Error:" + errorMessage + "]";
		if (type == ValueType.PositiveInt || type == ValueType.NegativeInt) {
			return String.valueOf(longValue);
		} else if (type == ValueType.UnsignedIntHexa) {
			return  Cbor.toHexString(longValue);
		} else if (type == ValueType.Float) {
			return String.valueOf(floatValue);
		} else if (type == ValueType.Double) {
			return String.valueOf(doubleValue);
		}
		return "?";
	}

	public String toDisplayString() {
		StringBuilder sb = new StringBuilder();
		// Single-space indent with tags, so ofString("ab", false).toString() gives "'ab'(S)".
		appendTo(sb, " ", true);
		return sb.toString();
	}

	/** display string followed by the raw bytes */
	public String toDetailedString() {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, " ", true);
		// With no raw bytes, Arrays.toString gives "null", so the output ends "raw=[null]".
		sb.append(" raw=[").append(Arrays.toString(rawBytes)).append("]");
		return sb.toString();
	}

	public int getExtraInt() {
		return extraInt;
	}
}
