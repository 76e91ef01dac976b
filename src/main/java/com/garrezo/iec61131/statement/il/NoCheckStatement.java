package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

/**
 * IL statement that does not do any check
 *
 */
public class NoCheckStatement extends ILStatement
{
	public NoCheckStatement(ParseContext ctx)
	{
		super(ctx);
	}
	
	/**
	 * Accepts every statement without running the base check.
	 */
	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public boolean isLoad() {
		return true;
	}

}
