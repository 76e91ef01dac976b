package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

/**
 * IL statement that represents a equation step (counting up/down)
 */

public class BasicStatement extends ILStatement
{
	public BasicStatement(ParseContext ctx)
	{
		super(ctx);
	}

	/**
	 * Counting steps are treated as loads.
	 */
	@Override
	public boolean isLoad() {
		return true;
	}
}
