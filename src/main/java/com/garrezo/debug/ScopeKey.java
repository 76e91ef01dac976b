package com.garrezo.debug;

import java.text.MessageFormat;

/** 
 *identifies a per-frame namespace containing only fields and local variables
 *the @ object is represented as -2
 *the global namespace is represented as -1 */
public class ScopeKey
{
	/**
	 * isAt/isGlobal test only this field, but equality compares both fields, so (-2,5) is not
	 * equal to atKey() (-2,-1)
	 */
	final int pouNum;//contains either real FB id, or -2 for @ variable, or -1 for global var
	final int modNum;

	public ScopeKey(int pouNum,int modNum)
	{
		this.pouNum = pouNum;
		this.modNum = modNum;
	}

	boolean isAt()
	{
		if (pouNum==-2)
			return true;
		return false;
	}

	boolean isGlobal()
	{
		if (pouNum==-1)
			return true;
		return false;
	}

	//described the scope that a frame pertains to
	public static ScopeKey fromFrame(StackFrame er)
	{
		return new ScopeKey(er.location.pouId, er.location.projectNum);
	}
	
	//describes the scope to which a location pertains 
	public static ScopeKey fromLocation(ReportHeader loc)
	{
		return new ScopeKey(loc.pouId, loc.moduleNum);
	}
	
	//the sentinel key for the @ variable namespace
	public static ScopeKey atKey()
	{
		return new ScopeKey(-2, -1);
	}
	
	//the sentinel key for the global variable namespace
	public static ScopeKey globalKey()
	{
		return new ScopeKey(-1, -1);
	}
	
	@Override
	public int hashCode()
	{
		// covers the same two fields as equals, as HashMap keys require
		final int prime = 31;
		int result = 1;
		result = prime * result + modNum;
		result = prime * result + pouNum;
		return result;
	}

	//this is only so HashMaps work as intended
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instances of a subclass are never equal to a ScopeKey
		if (getClass() != obj.getClass())
			return false;
		ScopeKey other = (ScopeKey) obj;
		if (modNum != other.modNum)
			return false;
		if (pouNum != other.pouNum)
			return false;
		return true;
	}
	
	@Override
	public String toString()
	{
		return MessageFormat.format("[pouNum={0} modNum={1}]", pouNum, modNum);
	}
}
