/*
 * Accepts a timer operand only when the data type that TypedOperandStatement.isComplete looks up
 * is a function block named TP, TON or TOF.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

/**
 * Variable call of timer
 */
public class TimerCall extends TypedOperandStatement
{
	public TimerCall(ParseContext ctx) {		
		super(ctx);		
	}

	@Override
	public boolean checkOperandType() {		
		if (operandType==null||!(operandType instanceof FunctionBlock)) {
			return false;
		}

		String fb = operandType.getName();	
		if (fb.equals("TP")||fb.equals("TON")||fb.equals("TOF")==true) {
			return true;
		}
		
		return false;
	}

}
