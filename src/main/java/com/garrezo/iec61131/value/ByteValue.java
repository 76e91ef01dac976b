/*
 * Holds an IEC BYTE in a long that setLong masks to its low eight bits, and double, text and
 * numeric conversions all pass through setLong. toString prints hexadecimal with a 0x prefix, e.g.
 * 255 prints as 0xff.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class ByteValue extends AbstractValue implements NumericValue {

	long byteValue = 0;

	@Override
	public double toDouble2() {
		return byteValue;
	}

	@Override
	public long toLong2() {
		return byteValue;
	}

	@Override
	public void setDouble(double newValue) {
		// Truncates toward zero and then masks, e.g. 300.7 becomes 300 and is stored as 44.
		setLong((long) newValue);
	}

	@Override
	public void convertFrom(Value src) {
		if (src instanceof ByteValue)
			setLong(((ByteValue)src).toLong2());
		else if (src instanceof NumericValue)
			setLong(((NumericValue)src).toLong2());
		else
			super.convertFrom(src);
	}

	@Override
	public void setLong(long newValue) {
		// Keeps the low 8 bits only, so -1 becomes 255 and 256 becomes 0.
		byteValue = newValue & 0xff;

	}

	@Override
	public void setString(String newValue) {
		// The text is parsed as an IEC long by GebLib before masking.
		setLong(GebLib.parseIecLong(newValue));

	}

	@Override
	public String toString() {
		return "0x" + Long.toHexString(byteValue);
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.BYTE);
	}

	@Override
	public Object toObject() {
		return toLong2();
	}

	@Override
	public void assignObject(Object value) {
		// Stores the Long without the mask that setLong applies; the argument must be a Long.
		byteValue = (Long) value;
	}
	

	@Override
	public void evaluateArguments(IecRunnerThread thread, IecInstance iecInstance, DataType dataType, Variable newVariable) {
		byteValue = 0;
		super.evaluateArguments(thread, iecInstance, dataType, newVariable);
	}
	
	@Override
	public void assign(Value src) {
		// Copies the stored byte directly; src must be a ByteValue.
		this.byteValue = ((ByteValue)src).byteValue;
		
	}

	
}
