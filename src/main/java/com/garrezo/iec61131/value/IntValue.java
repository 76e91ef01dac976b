/*
 * Holds an IEC INT as a Java int kept in the signed 16-bit range. setDouble, setLong, setString
 * and the numeric branches of convertFrom all end in setWrapped, which keeps the low 16 bits and
 * sign-extends them; assign and assignObject store their value directly.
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
 * Integer (16 Bit)
 */

public class IntValue extends AbstractValue implements NumericValue
{
	int value = 0;

	/**
	 * Keeps the low 16 bits and sign-extends from bit 15, e.g. 40000 (0x9C40) has bit 15 set and
	 * becomes 0xFFFF9C40 = -25536, while 65537 becomes 1.
	 */
	public int toInt16(int val) {
		if (isNegative16(val)) {
			return (val&0xffff)|0xffff0000;
		}
		return val&0xffff;
	}

	@Override
	public double toDouble2()
	{
		return value;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public long toLong2()
	{
		return value;
	}

	boolean isNegative16(int sum) {
		if ((sum&0x8000)>0) {
			return true;
		}
		return false;
	}

	@Override
	public void setDouble(double sum)
	{
		// The cast truncates toward zero before wrapping, so 2.9 gives 2 and 32768.7 gives 32768,
		// which wraps to -32768.
		setWrapped((int) sum);
	}

	@Override
	public void convertFrom(Value another)
	{
		// Another INT is copied through setWrapped; other numeric values arrive in their long form
		// and wrap, e.g. a LINT 70000 becomes 4464.
		if (another instanceof IntValue) {
			setWrapped(((IntValue) another).getValue());
		} else if (another instanceof NumericValue) {
			setLong(((NumericValue) another).toLong2());
		} else {
			super.convertFrom(another);
		}
	}

	public void setWrapped(int sum) {
		this.value = toInt16(sum);
		
	}

	@Override
	public void setLong(long op1) {
		// The cast to int drops the upper 32 bits, and setWrapped then keeps 16.
		setWrapped((int) op1);
	}

	@Override
	public void setString(String operand) {
		setLong(GebLib.parseIecLong(operand));
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.INT);
	}

	@Override
	public Object toObject() {
		return toLong2();
	}

	@Override
	public void assignObject(Object another) {
		this.value = (int) (long) ((Long) another);
	}

	@Override
	public void assign(Value another) {
		this.value = (int) ((IntValue) another).value;
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread, IecInstance parent, DataType dataType3,
								  Variable variable) {
		// Resets to 0 before the base class evaluates the arguments.
		this.value = 0;
		super.evaluateArguments(runnerThread, parent, dataType3, variable);
	}
}
