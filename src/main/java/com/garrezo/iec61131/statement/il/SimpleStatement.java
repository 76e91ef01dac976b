package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

/**
 * IL Instruction which does get reference to previous
 *
 */
public class SimpleStatement extends ILStatement
{
	public SimpleStatement(ParseContext ctx)
	{
		super(ctx);
	}

	/**
	 * Treated as a load, like the other instructions that use the previous result.
	 */
	@Override
	public boolean isLoad() {
		return true;
	}

}
