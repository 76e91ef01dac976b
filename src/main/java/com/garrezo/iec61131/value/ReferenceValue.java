/*
 * Holds a pointer to another Value. assign copies only the target of another ReferenceValue and
 * ignores any other source.
 */
package com.garrezo.iec61131.value;

/**
 * Reference value
 */
public class ReferenceValue extends Value
{
	private Value reference = null;
			
	@Override
	public void assign(Value src)
	{
		if (src instanceof ReferenceValue) {
			reference = ((ReferenceValue)src).reference;
		}
	}


	/**
	 * @return the reference
	 */
	public Value getReference()
	{
		return reference;
	}


	/**
	 * @param obj the reference to set
	 */
	public void setReference(Value obj)
	{
		this.reference = obj;
	}


	@Override
	public String formatIndented(int indent) {
		// Formats the target, or prints NULL when none is set.
		return reference==null ? "NULL" : reference.formatIndented(indent);
	}
}
