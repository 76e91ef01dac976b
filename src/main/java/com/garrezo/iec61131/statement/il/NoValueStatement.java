package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

/**
 * IL Instruction which does neither get reference to previous nor deliver a result like RET
 *
 */
public class NoValueStatement extends ILStatement
{
	public NoValueStatement(ParseContext ctx)
	{
		super(ctx);
	}

	/**
	 * Not a load, because an instruction like RET delivers no result.
	 */
	@Override
	public boolean isLoad() {
		return false;
	}

}
