/*
 * Stores an IEC BOOL as a Java boolean, and every numeric, text and factory write goes through
 * applyBool. An accumulating instance ORs each new value into the stored one, so once true it
 * stays true until evaluateArguments or assign resets it; a normal instance simply overwrites.
 * Output forms differ: toString and toLiteral give TRUE or FALSE, while formatIndented gives 1 or
 * 0.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class BoolValue extends AbstractValue implements NumericValue {

	boolean value = false;
	private boolean accumulating = false;
	
	public static BoolValue of(boolean value) {
		BoolValue ret = new BoolValue();
		// The factory builds a non-accumulating value, so the given boolean is stored as is.
		ret.applyBool(value);
		return ret;
	}
	
	public BoolValue(boolean accumulating) {
		this.accumulating = accumulating;
	}
	
	public BoolValue() {
		this(false);
	}

	public boolean toBoolean() {
		return value;
	}

	@Override
	public double toDouble2() {
		return toBoolean() ? 1 : 0;
	}

	@Override
	public long toLong2() {
		return toBoolean() ? 1 : 0;
	}

	@Override
	public String toLiteral() {
		return value ? "TRUE" : "FALSE";
	}

	public void applyBool(boolean newValue) {
		if (accumulating)
			value |= newValue;
		else
			value = newValue;
	}
	
	@Override
	public void setDouble(double newValue) {
		// Any nonzero double counts as true, including NaN, since NaN never equals 0.
		if (newValue == 0)
			applyBool(false);
		else
			applyBool(true);
	}
	
	@Override
	public void convertFrom(Value src) {
		// Numeric sources go through their long form: a toLong2 result of 0 gives FALSE and any
		// other result gives TRUE.
		if (src instanceof NumericValue)
			setLong(((NumericValue)src).toLong2());
		else
			super.convertFrom(src);
	}

	@Override
	public void setLong(long newValue) {
		if (newValue == 0)
			applyBool(false);
		else
			applyBool(true);

	}

	@Override
	public void setString(String newText) {
		// After GebLib.removeCast, only "1" and case-insensitive "TRUE" write true; "0", "FALSE"
		// and any other text write false, which in accumulating mode leaves the value unchanged.
		String numText = GebLib.removeCast(newText);
		if (numText.equals("0")) {
			applyBool(false);
		} else if (numText.equals("1")) {
			applyBool(true);
		} else {
			String nts = numText.toUpperCase();
			if (nts.equals("TRUE"))
				applyBool(true);
			else if (nts.equals("FALSE"))
				applyBool(false);
			else
				applyBool(false);
		}
	}

	@Override
	public String toString() {
		return toBoolean() ? "TRUE" : "FALSE";
	}

	@Override
	public String formatIndented(int level) {
		return toBoolean() ? "1" : "0";
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL);
	}
	
	/**
	 * 
	 * Conversion BOOL -&gt; BOOL 
	 * 
	 */
	@Override
	public Object toObject() {
		return toBoolean();
	}
	
	/**
	 * 
	 * Conversion BOOL -&gt; BOOL 
	 * 
	 */
	@Override
	public void assignObject(Object value) {
		// Bypasses applyBool, so accumulation is ignored; the argument must be a Boolean.
		this.value = (Boolean)value;
	}
	
	@Override
	public void evaluateArguments(IecRunnerThread thread, IecInstance iecInstance, DataType dataType, Variable newVariable) {
		// Clears the value before base evaluation, which also restarts an accumulating value from
		// false.
		value = false;
		super.evaluateArguments(thread, iecInstance, dataType, newVariable);
	}
	
	@Override
	public void assign(Value src) {
		// Copies only the stored boolean, not the accumulating flag; src must be a BoolValue.
		this.value = ((BoolValue)src).value;
		
	}

}
