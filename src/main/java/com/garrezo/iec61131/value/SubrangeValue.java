/*
 * Holds a value of an integer subrange type by wrapping a value of the base type. Numeric writes
 * pass through setLong, which enforces the bounds, while reads and formatting go straight to the
 * wrapped value.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.SubrangeType;
import com.garrezo.iec61131.errorConditions.ValueRangeError;

public class SubrangeValue extends Value implements NumericValue {
	private SubrangeType subrangeType;

	private DataType baseType;

	private Value delegate;

	public SubrangeValue(DataType subrange) {
		subrangeType = (SubrangeType) subrange.unwrapDerived();
		baseType = subrangeType.getTypeInfo(true);
		delegate = Value.create(baseType);
		NumericValue nv = (NumericValue) delegate;
		// Starts at the lower bound, so a fresh 1..10 value reads 1.
		nv.setLong(subrangeType.getLowerBound());
	}

	private NumericValue getNumericDelegate() {
		return (NumericValue) delegate;
	}

	@Override
	public void assign(Value p) {
		SubrangeValue ps = (SubrangeValue) p;
		this.baseType = ps.baseType;
		this.subrangeType = ps.subrangeType;
		// A new wrapped value of the source's base type is built before copying, so the two
		// instances do not share one.
		delegate = Value.create(baseType);
		delegate.assign(ps.delegate);
	}

	@Override
	public DataType getDataType() {
		return subrangeType;
	}

	@Override
	public double toDouble2() {
		return getNumericDelegate().toDouble2();
	}

	@Override
	public long toLong2() {
		return getNumericDelegate().toLong2();
	}

	@Override
	public void convertFrom(Value c) {
		// Numeric sources are range checked through setLong; any other source is handed to the
		// wrapped value's convertFrom.
		if (c instanceof NumericValue)
			setLong(((NumericValue) c).toLong2());
		else
			delegate.convertFrom(c);
	}

	@Override
	public void setDouble(double number) {
		throw new ValueRangeError("Subranges only accept integer types");
	}

	@Override
	public void setString(String s) {
		delegate.setString(s);
	}

	@Override
	public void setLong(long l) {
		long lower = subrangeType.getLowerBound();
		long upper = subrangeType.getUpperBound();
		// Both bounds are inclusive: for 1..10, 10 is stored, while 11 throws ValueRangeError and
		// leaves the old value.
		if (l < lower || l > upper) {
			throw new ValueRangeError("Value " + l + " out of range for subrange type");
		}
		NumericValue d = getNumericDelegate();
		d.setLong(l);
	}

	@Override
	public void setObject(Object src_object) {
		if (!(this instanceof NumericValue))
			return;
		NumericValue target = (NumericValue) this;
		// Boxed integers and booleans (true as 1) go through the range check; Double and Float
		// reach setDouble, which throws; other object types are ignored.
		if (src_object instanceof Long)
			target.setLong((Long) src_object);
		else if (src_object instanceof Double)
			target.setDouble((Double) src_object);
		else if (src_object instanceof Boolean)
			target.setLong((Boolean) src_object ? 1 : 0);
		else if (src_object instanceof Float) {
			target.setDouble((Float) src_object);
		} else if (src_object instanceof Integer)
			target.setLong((Integer) src_object);
		else if (src_object instanceof String)
			target.setString((String) src_object);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	public Value getDelegate() {
		return delegate;
	}

	@Override
	public String formatIndented(int indentation) {
		return delegate.formatIndented(indentation);
	}
}
