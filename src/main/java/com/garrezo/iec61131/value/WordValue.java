/*
 * Holds an IEC WORD as a long kept to 16 bits. Every numeric and text setter ends in setLong,
 * which masks, and the value prints in hex.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class WordValue extends AbstractValue implements NumericValue {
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
	public void setDouble(double number) {
		// The fraction is dropped before masking, so 3.9 stores 3.
		setLong((long) number);
	}

	@Override
	public void convertFrom(Value v_) {
		// Another WORD and any other numeric value both go through setLong, so each is masked to
		// 16 bits.
		if (v_ instanceof WordValue) {
			WordValue wv_ = (WordValue) v_;
			setLong(wv_.toLong2());
		} else if (v_ instanceof NumericValue) {
			NumericValue nv_ = (NumericValue) v_;
			setLong(nv_.toLong2());
		} else
			super.convertFrom(v_);

	}

	@Override
	public void setLong(long l) {
		// Only the low 16 bits remain: 0x12345 becomes 0x2345 and -1 becomes 65535.
		value = l & 0xFFFF;
	}

	@Override
	public void setString(String s) {
		setLong(GebLib.parseIecLong(s));
	}

	@Override
	public String toString() {
		// Prints lower-case hex without padding, so 255 prints as 0xff.
		return "0x" + Long.toHexString(value);
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.WORD);
	}

	@Override
	public Object toObject() {
		return toLong2();
	}

	@Override
	public void assignObject(Object p) {
		value = (Long) p;
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread,
			IecInstance enclosing_instance, DataType dataType, Variable context) {
		// Clears to zero before the inherited argument handling.
		value = 0;
		super.evaluateArguments(runnerThread, enclosing_instance, dataType,
				context);
	}

	@Override
	public void assign(Value p) {
		WordValue pWordValue = (WordValue) p;
		value = pWordValue.value;
	}

}
