/*
 * Holds an IEC LINT as a Java long with no range wrapping. Numeric sources are taken through their
 * toLong2 form, and doubles passed to setDouble are truncated by the cast.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

/**
 * Long integer (64 Bit)
 */
public class LintValue extends AbstractValue implements NumericValue
{
	long value = 0;

	@Override
	public double toDouble2()
	{
		return value;
	}

	@Override
	public long toLong2()
	{
		return value;
	}

	@Override
	public void setDouble(double sum)
	{
		// The cast truncates toward zero and clamps to the long range, and NaN becomes 0.
		setLong((long) sum);
	}

	@Override
	public void convertFrom(Value another)
	{
		// Both branches take the long form, so an LREAL 3.7 arrives as 3 through
		// LrealValue.toLong2.
		if (another instanceof LintValue) {
			setLong(((LintValue) another).toLong2());
		} else if (another instanceof NumericValue) {
			setLong(((NumericValue) another).toLong2());
		} else {
			super.convertFrom(another);
		}
	}

	@Override
	public void setLong(long sum)
	{
		this.value = sum;
	}

	@Override
	public void setString(String operand)
	{
		setLong(GebLib.parseIecLong(operand));
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.LINT);
	}

	@Override
	public Object toObject() {
		return toLong2();
	}

	@Override
	public void assignObject(Object another) {
		// Expects a boxed Long, the form toObject returns.
		this.value = (long) another;
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread, IecInstance parent, DataType datatype3,
								  Variable variable) {
		// Resets to 0 before the base class evaluates the arguments.
		this.value = 0;
		super.evaluateArguments(runnerThread, parent, datatype3, variable);
	}

	@Override
	public void assign(Value another) {
		// Precondition: the source is a LintValue, otherwise the cast throws ClassCastException.
		LintValue anotherCast = (LintValue) another;
		this.value = anotherCast.value;
	}
}
