package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

/**
 * Empty statement line in IL list
 *
 */
public class EmptyStatement extends ILStatement
{
	public EmptyStatement(ParseContext ctx)
	{
		super(ctx);
	}

	/**
	 * An empty line still reports itself as a load.
	 */
	@Override
	public boolean isLoad() {
		return true;
	}

}
