/*
 * Holds an IEC REAL as a Java float. Every numeric input is narrowed to float, and reads widen it
 * back to double or truncate it to long.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.compiler.RealFormatter;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

/**
 * Real number (single precision)
 */
public class RealValue extends AbstractValue implements NumericValue
{
	
	float value = 0;
	
	@Override
	public double toDouble2() {
		return value;
	}

	public float getFloat()
	{
		return value;
	}

	@Override
	public long toLong2() {
		// The cast truncates toward zero, e.g. -1.5 gives -1.
		return (long) value;
	}

	@Override
	public void setDouble(double sum)
	{
		// Narrowing keeps about 7 significant digits, e.g. 16777217.0 becomes 16777216.0.
		this.value = (float) sum;
	}

	public void setFloat(float sum)
	{
		this.value = sum;
	}

	@Override
	public void convertFrom(Value another)
	{
		// All numeric sources, LREAL included, go through their double form and are then narrowed
		// by setDouble.
		if (another instanceof NumericValue) {
			setDouble(((NumericValue) another).toDouble2());
		} else {
			super.convertFrom(another);
		}
	}

	@Override
	public void setLong(long sum)
	{
		// The implicit long-to-float conversion rounds large values in the same way.
		this.value = sum;
	}

	@Override
	public void setString(String operand)
	{
		setDouble(GebLib.parseIecDouble(operand));
	}

	@Override
	public String toString() {
		return RealFormatter.format(value);
	}

	@Override
	public DataType getDataType() {
				return ElementaryType.forKind(EnumIecDataTypePrimitive.REAL);
	}

	@Override
	public Object toObject() {
		return toDouble2();
	}

	@Override
	public void assignObject(Object another) {
		// Expects a boxed Double, the form toObject returns, and narrows it to float.
		this.value = ((Double) another).floatValue();
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread, IecInstance parent, DataType datatype3,
								  Variable variable) {
		this.value = 0;
		super.evaluateArguments(runnerThread, parent, datatype3, variable);
	}

	@Override
	public void assign(Value another) {
		// Precondition: the source is a RealValue, otherwise the cast throws ClassCastException.
		RealValue anotherCast = (RealValue) another;
		this.value = anotherCast.value;
	}
}
