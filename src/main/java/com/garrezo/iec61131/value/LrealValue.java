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
 * Long real (double precision)
 */
public class LrealValue extends AbstractValue implements NumericValue
{
	double value = 0;

	@Override
	public double toDouble2()
	{
		return value;
	}

	@Override
	public long toLong2()
	{
		// The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
		return (long) value;
	}

	@Override
	public void setDouble(double sum)
	{
		this.value = sum;
	}

	@Override
	public void convertFrom(Value another)
	{
		if (another instanceof LrealValue) {
			setDouble(((LrealValue) another).toDouble2());
		} else if (another.isRealType()) {
			setString(another.toString());
		} else if (another instanceof NumericValue) {
			setDouble(((NumericValue) another).toDouble2());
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
		setDouble(GebLib.parseIecDouble(operand));
	}

	@Override
	public String toString()
	{
		return RealFormatter.format(value);
	}

	@Override
	public DataType getDataType()
	{
		return ElementaryType.forKind(EnumIecDataTypePrimitive.LREAL);
	}

	@Override
	public Object toObject()
	{
		return toDouble2();
	}

	@Override
	public void assignObject(Object another)
	{
		// Expects a boxed Double, the form toObject returns.
		this.value = (Double) another;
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
		// Precondition: the source is an LrealValue, otherwise the cast throws ClassCastException.
		LrealValue anotherCast = (LrealValue) another;
		this.value = anotherCast.value;
	}
}
