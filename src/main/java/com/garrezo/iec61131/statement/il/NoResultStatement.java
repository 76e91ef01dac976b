package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

/**
 * IL Instruction which does get reference to previous but is not changing result
 *
 */
public class NoResultStatement extends ILStatement
{
	public NoResultStatement(ParseContext ctx)
	{
		super(ctx);
	}

	/**
	 * Not a load, because this instruction leaves the current result unchanged.
	 */
	@Override
	public boolean isLoad() {
		return false;
	}

}
