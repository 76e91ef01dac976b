/*
 * Holds an IEC DATE as a mutable IecDate counted in whole days, and exposes that int as its int,
 * long and double forms. Numeric setters narrow through setLong to an int day count, while text
 * and other DateValue sources are handed to IecDate.set.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.runtime.IecDate;

public class DateValue extends AbstractValue implements NumericValue {
	
	IecDate date;
	
	public DateValue() {
		this(0);
	}
	
	public DateValue(int days) {
		date = new IecDate(days);
	}
	
	@Override
	public void convertFrom(Value src) {
		if (src instanceof DateValue)
			date.set(((DateValue)src).date);
		else
			super.convertFrom(src);
	}
	
	public void mergeDate(DateValue dateValue) {
		
	}

	public void setDays(int ms) {
		// Passes the count straight to IecDate.setInt, the same path setLong uses.
		date.setInt(ms);
	}

	@Override
	public void setString(String newValue) {
		date.set(newValue);
	}

	@Override
	public String toString() {
		return date.toString();
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.DATE);
	}
	
	@Override
	public Object toObject() {
		// Returns the live IecDate, so changes made through it change this value.
		return date;
	}
	
	@Override
	public void assignObject(Object value) {
		date.set((IecDate)value);
	}

	@Override
	public int toInt() {
		return date.getInt();
	}

	public IecDate getDate() {
		return date;
	}

	@Override
	public double toDouble2() {
		return toLong2();
	}

	@Override
	public long toLong2() {
		return date.getInt();
	}

	@Override
	public void setDouble(double newValue) {
		// The cast drops any fraction of a day, e.g. 3.7 becomes 3.
		setLong((long)newValue);
	}

	@Override
	public void setLong(long newValue) {
		// The int cast keeps only the low 32 bits, so a long outside int range wraps around.
		date.setInt((int)newValue);
	}
}
