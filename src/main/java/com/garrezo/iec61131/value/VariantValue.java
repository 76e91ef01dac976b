/*
 * Holds one value of a loosely typed accumulator slot, tagged by dataType, which picks the field
 * in effect: boolValue for BOOL, longValue for INT and the date and time kinds, realValue for
 * REAL, objectValue for STRING. Each setter writes its own field and retags, leaving the other
 * fields stale, so reads must go through the tag. Readers convert between kinds on demand, parsing
 * string text with GebLib and falling back to false or 0 when that fails. convertFrom maps a
 * source's kind onto the tag, and accumulator or variant sources are pushed onto the owning
 * context's stack instead.
 */
package com.garrezo.iec61131.value;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;
import com.garrezo.runtime.IecAccumulator;

public class VariantValue extends AbstractValue implements NumericValue {

	boolean boolValue;
	long longValue = 0;
	double realValue = 0;
	/**
	 * Carried through toObject, assignObject and assign; setString stores its text in objectValue,
	 * not here.
	 */
	String stringValue = "";
	Object objectValue;
	/**
	 * Type tag; it starts as INT, so a fresh value reads as 0 and false.
	 */
	EnumIecDataTypePrimitive dataType = EnumIecDataTypePrimitive.INT;
	/**
	 * Owning accumulator; convertFrom pushes accumulator frames and variant sources onto its
	 * stack.
	 */
	final AccumulatorValue context;

	public VariantValue(AccumulatorValue context) {
		this.context = context;
	}

	public boolean toBoolean() {
		if (dataType == EnumIecDataTypePrimitive.BOOL) {
			return boolValue;
		} else if (isIntegral()) {
			if (longValue != 0)
				return true;
			else
				return false;
		} else if (dataType == EnumIecDataTypePrimitive.REAL) {
			if (realValue != 0)
				return true;
			else
				return false;
		} else if (dataType == EnumIecDataTypePrimitive.STRING) {
			// boolvalue is not stored in string value, return the casted
			// value.
			try {
				// String text is parsed as an IEC integer, e.g. "5" gives true and "0" gives
				// false; any exception, including one from a null objectValue, gives false.
				if (GebLib.parseIecLong(objectValue.toString()) != 0)
					return true;
				else
					return false;
			} catch (Exception ex) {
				return false;
			}
		} else {
			throw new ValueRangeError("Unknown type: " + dataType);
		}
	}

	@Override
	public double toDouble2() {
		if (dataType == EnumIecDataTypePrimitive.BOOL) {
			return boolValue ? 1 : 0;
		} else if (isIntegral()) {
			return longValue;
		} else if (dataType == EnumIecDataTypePrimitive.REAL) {
			return realValue;
		} else if (dataType == EnumIecDataTypePrimitive.STRING) {
			try {
				// Parsing failure or a null objectValue yields 0 through the catch.
				return GebLib.parseIecDouble(objectValue.toString());
			} catch (Exception ex) {
				return 0f;
			}
		} else {
			throw new ValueRangeError("Unknown type: " + dataType);
		}
	}

	@Override
	public long toLong2() {
		if (dataType == EnumIecDataTypePrimitive.BOOL) {
			return boolValue ? 1 : 0;
		} else if (isIntegral()) {
			return longValue;
		} else if (dataType == EnumIecDataTypePrimitive.REAL) {
			// The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
			return (long) realValue;
		} else if (dataType == EnumIecDataTypePrimitive.STRING) {
			try {
				return GebLib.parseIecLong(objectValue.toString());
			} catch (Exception ex) {
				return 0;
			}
		} else {
			throw new ValueRangeError("Unknown type: " + dataType);
		}
	}

	boolean isIntegral() {
		// Date and time kinds count as integral because convertFrom stores them in longValue.
		return dataType == EnumIecDataTypePrimitive.INT || dataType == EnumIecDataTypePrimitive.DATE || dataType == EnumIecDataTypePrimitive.TIME_OF_DAY
				|| dataType == EnumIecDataTypePrimitive.DATE_AND_TIME || dataType == EnumIecDataTypePrimitive.TIME;
	}

	boolean isReal2() {
		return dataType == EnumIecDataTypePrimitive.REAL;
	}

	public void setBool(boolean newValue) {
		boolValue = newValue;
		dataType = EnumIecDataTypePrimitive.BOOL;
	}

	@Override
	public void setLong(long newValue) {
		longValue = newValue;
		// Always retags as INT, so storing a date or time kind needs dataType set afterwards, as
		// convertFrom does.
		dataType = EnumIecDataTypePrimitive.INT;

	}

	@Override
	public void setDouble(double newValue) {
		realValue = newValue;
		dataType = EnumIecDataTypePrimitive.REAL;

	}

	@Override
	public boolean isReal() {
		return isReal2();
	}

	@Override
	public boolean isNumericOrDateTime() {
		// True only for the integral tags; BOOL, REAL and STRING give false.
		return isIntegral();
	}

	@Override
	public boolean isBool() {
		return dataType == EnumIecDataTypePrimitive.BOOL;
	}

	@Override
	public void setString(String newValue) {
		objectValue = newValue;
		dataType = EnumIecDataTypePrimitive.STRING;

	}

	@Override
	public Object toObject() {
		// Packs the bool, long and double views computed from the current tag, plus stringValue,
		// into a new IecAccumulator; an unknown tag makes the first read throw ValueRangeError.
		IecAccumulator acc = new IecAccumulator();
		acc.set(toBoolean());
		acc.set(toLong2());
		acc.set(toDouble2());
		acc.set(stringValue);
		return acc;
	}

	@Override
	public void assignObject(Object obj) {
		// Restores the stored fields but leaves dataType as it was, so the earlier tag still
		// decides which restored field is read.
		if (obj instanceof IecAccumulator) {
			IecAccumulator acc = (IecAccumulator) obj;
			boolValue = acc.getBool();
			realValue = acc.getDouble();
			longValue = acc.getLong();
			stringValue = acc.getString();
		} else
			throw new GebException("not implemented");
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.ACCUMULATOR);
	}

	@Override
	public void evaluateArguments(IecRunnerThread thread, IecInstance iecInstance, DataType dataType,
			Variable newVariable) {
		// Returns to the fresh state, an INT tag with every field cleared, before base evaluation.
		boolValue = false;
		longValue = 0;
		realValue = 0;
		stringValue = "";
		objectValue = null;
		this.dataType = EnumIecDataTypePrimitive.INT;
		super.evaluateArguments(thread, iecInstance, dataType, newVariable);
	}

	@Override
	public void assign(Value src) {
		// Copies every field and the tag; src must be a VariantValue, and objectValue ends up
		// shared by reference.
		VariantValue srcAcc = (VariantValue) src;
		this.boolValue = srcAcc.boolValue;
		this.longValue = srcAcc.longValue;
		this.realValue = srcAcc.realValue;
		this.stringValue = srcAcc.stringValue;
		this.objectValue = srcAcc.objectValue;
		this.dataType = srcAcc.dataType;
	}

	@Override
	public void convertFrom(Value src) {
		// Branches are tried in order and the first matching kind wins; accumulator and variant
		// sources change the context stack rather than this value.
		if (src.isBoolType())
			setBool(((NumericValue) src).toLong2() != 0);
		else if (src.isInteger() || src.isBitString())
			setLong(((NumericValue) src).toLong2());
		else if (src.isRealType())
			setDouble(((NumericValue) src).toDouble2());
		else if (src.isDateType()) {
			// Dates keep their long form, then the tag is narrowed by the concrete class; any
			// other date class keeps the INT tag set by setLong.
			setLong(((NumericValue) src).toLong2());
			if (src instanceof DateAndTimeValue)
				dataType = EnumIecDataTypePrimitive.DATE_AND_TIME;
			else if (src instanceof DateValue)
				dataType = EnumIecDataTypePrimitive.DATE;
			else if (src instanceof TimeOfDayValue)
				dataType = EnumIecDataTypePrimitive.TIME_OF_DAY;
		} else if (src.isTimeType()) {
			setLong(((NumericValue) src).toLong2());
			// Durations keep their long form in longValue and are tagged TIME.
			dataType = EnumIecDataTypePrimitive.TIME;
			
		} else if (src instanceof AccumulatorValue)
			context.stack.push(((AccumulatorValue) src).currentFrame());
		else if (src instanceof VariantValue)
			context.stack.push(((VariantValue) src));
		else	
			super.convertFrom(src);
	}

	@Override
	public String toString() {
		if (dataType == EnumIecDataTypePrimitive.BOOL) {
			return boolValue ? "TRUE" : "FALSE";
		} else if (dataType == EnumIecDataTypePrimitive.INT) {
			// INT prints the raw long, e.g. 42 as "42".
			return "" + longValue;
		} else if (dataType == EnumIecDataTypePrimitive.REAL) {
			return "" + realValue;
		} else if (dataType == EnumIecDataTypePrimitive.STRING) {
			return objectValue.toString();
		} else if (dataType == EnumIecDataTypePrimitive.STRING) {
			return objectValue.toString();
		} else if (dataType == EnumIecDataTypePrimitive.DATE_AND_TIME) {
			// Date and time tags rebuild a temporary typed value from the stored number so the
			// text follows that type's own format.
			DateAndTimeValue dt = new DateAndTimeValue();
			dt.setLong(toLong2());
			return dt.toString();
		} else if (dataType == EnumIecDataTypePrimitive.DATE) {
			DateValue dt = new DateValue();
			dt.setDays(toInt());
			return dt.toString();
		} else if (dataType == EnumIecDataTypePrimitive.TIME) {
			TimeValue dt = new TimeValue();
			dt.setMillis(toInt());
			return dt.toString();
		} else if (dataType == EnumIecDataTypePrimitive.TIME_OF_DAY) {
			TimeOfDayValue dt = new TimeOfDayValue();
			dt.setLong(toLong2());
			return dt.toString();
		} else {
			// Tags with no branch here raise ValueRangeError.
			throw new ValueRangeError("Unknown type: " + dataType);
		}
	}

}
