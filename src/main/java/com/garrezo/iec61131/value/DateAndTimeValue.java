/*
 * Wraps a mutable IecDateAndTime built from a day count and milliseconds, and converts to and from
 * plain numbers through its long encoding. Conversion from another DateAndTimeValue, assign and
 * assignObject pass the source's IecDateAndTime to set on this value's own instance, while any
 * other conversion source falls back to the base class. evaluateArguments resets to day 0,
 * millisecond 0 before base evaluation.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.IecDateAndTime;

public class DateAndTimeValue extends AbstractValue implements NumericValue {
	/**
	 * Assigned only in the constructor; every setter mutates it in place, and getDateAndTime and
	 * toObject hand out this same instance.
	 */
	IecDateAndTime dateAndTime;

	public DateAndTimeValue() {
		this(0, 0);
	}

	public DateAndTimeValue(int days, int millis) {
		dateAndTime = new IecDateAndTime(days, millis);
	}

	public int compareTo(DateAndTimeValue o) {
		return dateAndTime.compare(o.dateAndTime);
	}

	@Override
	public double toDouble2() {
		// Goes through the long encoding, so the double equals the getAsLong value.
		return toLong2();
	}

	@Override
	public long toLong2() {
		return dateAndTime.getAsLong();
	}

	@Override
	public void setDouble(double newValue) {
		// The cast drops any fraction, e.g. 12.9 is stored as 12.
		setLong((long) newValue);
	}

	@Override
	public void convertFrom(Value src) {
		if (src instanceof DateAndTimeValue)
			dateAndTime.set(((DateAndTimeValue) src).dateAndTime);
		else
			super.convertFrom(src);
	}

	@Override
	public void setLong(long newValue) {
		dateAndTime.setFromLong(newValue);
	}

	@Override
	public void setString(String newValue) {
		// Interpreting the text is left entirely to IecDateAndTime.set.
		dateAndTime.set(newValue);
	}

	@Override
	public String toString() {
		return dateAndTime.toString();
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.DATE_AND_TIME);
	}

	@Override
	public Object toObject() {
		// Returns the live inner object, so changes made through it change this value.
		return dateAndTime;
	}

	@Override
	public void assignObject(Object value) {
		dateAndTime.set((IecDateAndTime) value);
	}

	@Override
	public void evaluateArguments(IecRunnerThread thread, IecInstance iecInstance, DataType dataType,
			Variable newVariable) {
		dateAndTime.set(0, 0);
		super.evaluateArguments(thread, iecInstance, dataType, newVariable);
	}

	@Override
	public void assign(Value src) {
		this.dateAndTime.set(((DateAndTimeValue) src).dateAndTime);

	}

	@Override
	public String parseString(String pref) {
		return super.parseString(pref);
	}

	public IecDateAndTime getDateAndTime() {
		return dateAndTime;
	}

}
