/*
 * A NamedStructValue whose struct type is a Program; getDataType3 casts the inherited structType
 * back to Program, and setDataType only accepts a Program.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.Program;

/**
 * Instance value of a Program type
 */
public class TypeRefValue extends NamedStructValue
{	
	public TypeRefValue(Program structType)
	{
		super(structType);
	}
	
	public Program getDataType3() {
		return (Program) structType;
	}	
	
	
	public void setDataType(Program dataType)
	{
		this.structType = dataType;		
	}
}
