/*
 * Holds a TIME_OF_DAY as a mutable IecTimeOfDay created once per value. Every setter and copy
 * writes into that same holder through its set methods rather than replacing it.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.IecTimeOfDay;

public class TimeOfDayValue extends AbstractValue implements NumericValue {
	IecTimeOfDay timeOfDay;

	public TimeOfDayValue() {
		this(0);
	}

	/**
	 * The millisecond count goes straight to the IecTimeOfDay constructor; the no-argument form
	 * starts at 0.
	 */
	public TimeOfDayValue(int millis) {
		super();
		timeOfDay = new IecTimeOfDay(millis);
	}

	@Override
	public double toDouble2() {
		return timeOfDay.getDouble();
	}

	@Override
	public int toInt() {
		return timeOfDay.getInt();
	}

	@Override
	public long toLong2() {
		// Goes through toInt, so the long result never exceeds the int range.
		return toInt();
	}

	@Override
	public void setDouble(double d) {
		timeOfDay.set(d);
	}

	@Override
	public void convertFrom(Value v_) {
		// Another time of day is copied as a whole; any other numeric value is read as a long and
		// stored through setLong.
		if (v_ instanceof TimeOfDayValue) {
			TimeOfDayValue tv_ = (TimeOfDayValue) v_;
			timeOfDay.set(tv_.timeOfDay);
		} else if (v_ instanceof NumericValue) {
			NumericValue nv_ = (NumericValue) v_;
			setLong(nv_.toLong2());
		} else
			super.convertFrom(v_);
	}

	@Override
	public void setLong(long l) {
		timeOfDay.set(l);
	}

	@Override
	public void setString(String s) {
		timeOfDay.set(s);
	}

	@Override
	public String toString() {
		return timeOfDay.toString();
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.TIME_OF_DAY);
	}

	@Override
	public Object toObject() {
		// Returns the held IecTimeOfDay itself, so changes to the returned object change this
		// value.
		return timeOfDay;
	}

	@Override
	public void assignObject(Object p) {
		timeOfDay.set((IecTimeOfDay) p);
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread,
			IecInstance enclosing_instance, DataType dataType, Variable context) {
		// Clears to zero before the inherited argument handling.
		timeOfDay.set(0);
		super.evaluateArguments(runnerThread, enclosing_instance, dataType,
				context);
	}

	@Override
	public void assign(Value p) {
		TimeOfDayValue pTimeOfDayValue = (TimeOfDayValue) p;
		timeOfDay.set(pTimeOfDayValue.timeOfDay);
	}

	@Override
	public String parseString(String s) {
		return super.parseString(s);
	}

	public IecTimeOfDay getTimeOfDay() {
		return timeOfDay;
	}

}
