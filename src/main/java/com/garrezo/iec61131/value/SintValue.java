/*
 * Holds an IEC SINT as a Java int kept inside -128..127 by masking to the low eight bits and
 * sign-extending. Every numeric setter funnels through setValue so that range holds, and the
 * unsigned-byte subclass swaps in its own masking by overriding truncateToSint.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class SintValue extends AbstractValue implements NumericValue {
	int value = 0;

	/**
	 * Bit 7 of the input picks the branch: 200 (0xC8) has it set, so it is widened with ones to
	 * -56, while 300 (0x12C) has it clear and becomes 44.
	 */
	public int truncateToSint(int i) {
		int intVal = i;
		if (isSignBitSet(intVal)) {
			intVal = intVal & 255;
			intVal = intVal | 0xFFFFFF00;
		} else
			intVal = intVal & 255;
		return intVal;
	}

	@Override
	public double toDouble2() {
		return value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public long toLong2() {
		return value;
	}

	boolean isSignBitSet(int v) {
		if ((v & 0x80) > 0)
			return true;
		else return false;
	}

	@Override
	public void setDouble(double number) {
		// The double is cast to int first, dropping any fraction, so 3.9 stores 3.
		setValue((int)number);
	}

	@Override
	public void convertFrom(Value v) {
		if (v instanceof SintValue) {
			SintValue sv = (SintValue) v;
			setValue(sv.getValue());
		} else if (v instanceof NumericValue) {
			NumericValue nv = (NumericValue) v;
			setLong(nv.toLong2());
		} else
			super.convertFrom(v);

	}

	public void setValue(int v) {
		value = truncateToSint(v);
	}

	@Override
	public void setLong(long l) {
		setValue((int)l);
	}

	@Override
	public void setString(String s) {
		setLong(GebLib.parseIecLong(s));
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.SINT);
	}

	@Override
	public Object toObject() {
		return toLong2();
	}

	@Override
	public void assignObject(Object p) {
		value = ((Long) p).intValue();
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread,
			IecInstance enclosing_instance, DataType dataType, Variable context) {
		// Resets to zero before the inherited argument handling runs.
		value = 0;
		super.evaluateArguments(runnerThread, enclosing_instance, dataType,
				context);
	}

	@Override
	public void assign(Value p) {
		SintValue sv = (SintValue) p;
		value = sv.value;
	}

}
