/*
 * Accepts a counter operand only when the data type that TypedOperandStatement.isComplete looks up
 * is a function block named CTU, CTD or CTUD.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

/**
 * Counter operand
 */
public class CounterOp extends TypedOperandStatement
{
	public CounterOp(ParseContext ctx) {	
		super(ctx);		
	}

	@Override
	public boolean checkOperandType() {
		if (operandType==null||!(operandType instanceof FunctionBlock)) {
			return false;
		}
	
		String fb = operandType.getName();	
		if (fb.equals("CTU")||fb.equals("CTD")||fb.equals("CTUD")) {
			return true;
		}
		
		return false;
	}

}
