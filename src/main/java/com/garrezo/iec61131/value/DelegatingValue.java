/*
 * Wraps another Value and forwards each conversion, assignment, type query and formatting call to
 * it, so the wrapped value can be swapped with setDelegate while holders keep the same wrapper
 * object. It starts with BOOL FALSE from BoolValue.of(false). evaluateArguments runs the base
 * class logic on the wrapper first and then passes the same arguments to the delegate.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;

/**
 * Value that forwards all operations to a delegate value (initially BOOL FALSE)
 */
public class DelegatingValue extends Value
{
	/**
	 * The target of all forwarded calls; the constructor sets it to BOOL FALSE, and setDelegate
	 * may replace it with any Value, including null.
	 */
	private Value delegate = null;


	public DelegatingValue()
	{
		// A default delegate gives every forwarded call a target before setDelegate is first
		// called.
		delegate = BoolValue.of(false);		
	}


	/**
	 * @param value the delegate to set
	 */
	public void setDelegate(Value value)
	{
		// Later calls go to the new delegate at once. assign, convertFrom and setString write into
		// whichever delegate is current, so data written before a swap stays in the old delegate.
		this.delegate = value;
	}


	@Override
	public void convertFrom(Value value)
	{
		delegate.convertFrom(value);
	}

	@Override
	public void setString(String operand)
	{
		delegate.setString(operand);
	}

	@Override
	public String toString()
	{
		// When the delegate has been set to null, this returns an empty string instead of
		// forwarding.
		return delegate!=null ? delegate.toString() : "";	
	}
	

	@Override
	public void assign(Value value)
	{
		delegate.assign(value);
	}

	@Override
	public double toDouble()
	{
		return delegate.toDouble();
	}

	@Override
	public int toInt()
	{
		return delegate.toInt();
	}

	@Override
	public Object toObject()
	{
		return delegate.toObject();
	}

	@Override
	public long toLong()
	{
		return delegate.toLong();
	}

	@Override
	public DataType getDataType()
	{
		return delegate.getDataType();
	}


	@Override
	public String getTypeName()
	{
		return delegate.getTypeName();
	}

	@Override
	public Class<?> getPrimitiveClass()
	{
		return delegate.getPrimitiveClass();
	}
	

	@Override
	public String toLiteral()
	{
		return delegate.toLiteral();
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread, IecInstance parent, DataType datatype3,
									   Variable variable) {
		// The base class sees the wrapper first, then the delegate receives the same runner,
		// parent, type and variable; a null delegate is skipped.
		super.evaluateArguments(runnerThread, parent, datatype3, variable);
		if (delegate != null) {
			delegate.evaluateArguments(runnerThread, parent, datatype3, variable);
		}
	}

	@Override
	public boolean isBitString()
	{
		return delegate.isBitString();
	}

	@Override
	public boolean isDateType()
	{
		return delegate.isDateType();
	}


	@Override
	public boolean isTimeRelated()
	{
		return delegate.isTimeRelated();
	}


	@Override
	public boolean isSimpleType()
	{
		return delegate.isSimpleType();
	}


	@Override
	public boolean isInteger()
	{
		return delegate.isInteger();
	}


	@Override
	public boolean isNumericOrTime()
	{
		return delegate.isNumericOrTime();
	}

	
	@Override
	public boolean isNumeric()
	{
		return delegate.isNumeric();
	}


	@Override
	public boolean isRealType()
	{
		return delegate.isRealType();
	}


	@Override
	public boolean isStringType()
	{
		return delegate.isStringType();
	}


	@Override
	public boolean isBoolType() {
		return delegate.isBoolType();
	}


	@Override
	public boolean isIntType()
	{
		return delegate.isIntType();
	}


	@Override
	public boolean isComposite() {
		return delegate.isComposite();
	}


	@Override
	public boolean isAccumulator()
	{
		return delegate.isAccumulator();
	}


	@Override
	public boolean isStructType()
	{
		return delegate.isStructType();
	}


	@Override
	public boolean isTimeType()
	{
		return delegate.isTimeType();
	}


	@Override
	public void assignString(String str)
	{
		delegate.assignString(str);
	}


	@Override
	public void assignObject(Object value)
	{
		delegate.assignObject(value);
	}
	

	@Override
	public String parseString(String value2)
	{
		return delegate.parseString(value2);		
	}


	@Override
	public boolean isBool()
	{
		return delegate.isBool();
	}


	@Override
	public boolean isReal()
	{
		return delegate.isReal();
	}


	@Override
	public boolean isNumericOrDateTime()
	{
		return delegate.isNumericOrDateTime();
	}

	/**
	 * @return the delegate
	 */
	public Value getDelegate()
	{
		return delegate;
	}


	@Override
	public String formatIndented(int indent) {
		// Prints NULL when no delegate is set, the same text ReferenceValue uses for a missing
		// target.
		return delegate==null ? "NULL" : delegate.formatIndented(indent);
	}



}
