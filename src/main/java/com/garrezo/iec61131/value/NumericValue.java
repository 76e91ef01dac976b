/*
 * Common contract that the numeric value classes use to convert into each other through double and
 * long forms.
 */
package com.garrezo.iec61131.value;

/**
 * Numeric Iec Value
 */
public interface NumericValue
{
	double toDouble2();

	long toLong2();

	void setObject(Object result);

	void setDouble(double sum);

	void setLong(long sum);

	void setString(String operand);

	@Override
	String toString();
}
