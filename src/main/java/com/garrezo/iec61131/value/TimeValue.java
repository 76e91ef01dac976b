/*
 * Holds a TIME duration as a mutable IecTime created once per value. Setters, copies and
 * conversions all write into that holder, and reads return its int or double form.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.IecTime;

public class TimeValue extends AbstractValue implements NumericValue {
	IecTime time;

	public TimeValue() {
		this(0);
	}

	public TimeValue(int millis) {
		super();
		time = new IecTime(millis);
	}

	/**
	 * Starts at zero and then hands the text to IecTime.set.
	 */
	public TimeValue(String init) {
		super();
		time = new IecTime(0);
		setString(init);
	}

	/**
	 * The result is that of IecTime.compare on the two held times.
	 */
	public int compareWith(TimeValue other) {
		return time.compare(other.time);
	}

	@Override
	public void convertFrom(Value v_) {
		if (v_ instanceof TimeValue) {
			TimeValue tv_ = (TimeValue) v_;
			time.set(tv_.time);
		} else if (v_ instanceof NumericValue) {
			NumericValue nv_ = (NumericValue) v_;
			setLong(nv_.toLong2());
		} else
			super.convertFrom(v_);
	}

	public void setMillis(int millis) {
		time.set(millis);
	}

	@Override
	public void setString(String s) {
		time.set(s);
	}

	@Override
	public String toString() {
		return time.toString();
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.TIME);
	}

	@Override
	public Object toObject() {
		// Returns the held IecTime itself, so changing it changes this value.
		return time;
	}

	@Override
	public void assignObject(Object p) {
		// Accepts either a bare IecTime or a TimeValue, whose time is copied in; any other object
		// fails the cast.
		if (p instanceof IecTime) {
			time.set((IecTime) p);
		} else
			time.set(((TimeValue) p).time);
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread,
			IecInstance enclosing_instance, DataType dataType, Variable context) {
		// Clears to zero before the inherited argument handling.
		time.set(0);
		super.evaluateArguments(runnerThread, enclosing_instance, dataType,
				context);
	}

	@Override
	public void assign(Value p) {
		TimeValue pTimeValue = (TimeValue) p;
		time.set(pTimeValue.time);
	}

	@Override
	public String parseString(String s) {
		return super.parseString(s);
	}

	@Override
	public double toDouble2() {
		return time.getDouble();
	}

	@Override
	public void setDouble(double d) {
		time.set(d);
	}

	@Override
	public void setLong(long l) {
		// The long is cast to int, so values outside the int range keep only their low 32 bits.
		time.set((int) l);
	}

	@Override
	public int toInt() {
		return time.getInt();
	}

	@Override
	public long toLong2() {
		return toInt();
	}

	public IecTime getTime() {
		return time;
	}

}
