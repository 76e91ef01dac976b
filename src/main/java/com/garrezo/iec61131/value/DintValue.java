/*
 * Holds an IEC DINT as a Java long. setDouble, setString and convertFrom all funnel into setLong,
 * which keeps the low 32 bits and sign-extends them through normalize32. Strings are parsed with
 * GebLib.parseIecLong, and evaluateArguments clears the value to 0 before the inherited handling
 * runs.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class DintValue extends AbstractValue implements NumericValue {

	long value = 0;



	/**
	 * Copies bit 31 into the upper half, so 0xFFFFFFFF becomes -1 and 0x80000000 becomes
	 * -2147483648, while 2^32 wraps to 0.
	 */
	public long normalize32(long l) {
		if (isSignBitSet(l)) {
			return 0xFFFFFFFF00000000L | (l & 0xFFFFFFFFL);
		} else {
			return l & 0xFFFFFFFFL;
		}
	}
	
	@Override
	public double toDouble2() {
		return value;
	}

	@Override
	public long toLong2() {
		return value;
	}

	boolean isSignBitSet(long l) {
		if ((l & 0x80000000L) > 0) {
			return true;
		}

		return false;
	}
	
	@Override
	public void setDouble(double value) {
		// The cast truncates toward zero before the 32-bit wrap, so 3.9 stores 3 and -3.9 stores
		// -3.
		setLong((long)value);
	}

	@Override
	public void convertFrom(Value value) {
		if (value instanceof DintValue){
			setLong(((DintValue)value).toLong2());
		}
		else if (value instanceof NumericValue){
			setLong(((NumericValue)value).toLong2());
		}
		else{
			super.convertFrom(value);
		}
	}
	
	public void setFromSymbol(AnyIntValue iIndex) {
		// The symbol's printed form goes through the same IEC literal parsing as setString.
		setString(iIndex.toString());
	}

	@Override
	public void setLong(long value) {
		this.value = normalize32(value);
	}

	
	@Override
	public void setString(String value) {
		setLong(GebLib.parseIecLong(value));
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.DINT);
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
		value = 0;
		super.evaluateArguments(instance, frame, type, var);
	}

	/**
	 * Requires another DintValue; the raw field is copied without passing through normalize32.
	 */
	@Override
	public void assign(Value value) {
		this.value = ((DintValue)value).value;
	}


}
