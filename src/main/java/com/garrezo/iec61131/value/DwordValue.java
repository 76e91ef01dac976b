/*
 * Holds an IEC DWORD as an unsigned 32-bit quantity in a long, and toString prints it in hex.
 * setDouble, setString and convertFrom all route through setLong, which masks the value to the low
 * 32 bits. Conversion from any NumericValue takes its long form, and evaluateArguments zeroes the
 * value before the inherited handling.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class DwordValue extends AbstractValue implements NumericValue {

	long value = 0;

	
	@Override
	public double toDouble2() {
		return value;
	}

	@Override
	public long toLong2() {
		return value;
	}

	
	@Override
	public void setDouble(double value) {
		setLong((long)value);
	}

	
	@Override
	public void convertFrom(Value aValue) {
		if (aValue instanceof DwordValue){
			setLong(((DwordValue)aValue).toLong2());
		}
		else if (aValue instanceof NumericValue){
			setLong(((NumericValue)aValue).toLong2());
		}
		else{
			super.convertFrom(aValue);
		}
	}

	
	@Override
	public void setLong(long value) {
		// There is no sign extension here, unlike DINT: -1 is stored as 4294967295 and toString
		// prints it as 0xffffffff.
		this.value = (value & 0xFFFFFFFFl);
	}

	
	@Override
	public void setString(String value) {
		setLong(GebLib.parseIecLong(value));
	}

	@Override
	public String toString() {
		return "0x"+Long.toHexString(value);
	}

	
	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.DWORD);
	}
	
	@Override
	public Object toObject() {
		return toLong2();
	}
	
	@Override
	public void assignObject(Object value) {
		this.value = (Long)value;
	}
	
	@Override
	public void evaluateArguments(IecRunnerThread instance, IecInstance frame,
			DataType type, Variable var) {
		value = 0l;
		super.evaluateArguments(instance, frame, type, var);
	}

	@Override
	public void assign(Value value) {
		// Requires another DwordValue.
		this.value = ((DwordValue)value).value;
	}
}
