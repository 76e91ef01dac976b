/*
 * Computes the bitwise or logical complement of the evaluated operand and stores it in the
 * accumulator, replacing what the accumulator held. Integer and date/time operands are
 * complemented as longs, BOOL operands are inverted, and any other type raises a ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.NumericValue;

public class BitwiseNot extends InstructionStatement {

	public BitwiseNot(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		VariableRunner acc = getAccumulator();
		// The operand is evaluated through the thread before any of its value is read below.
		thread.execute(operand);
		NumericValue val = (NumericValue)operand.getValue();
		
		AccumulatorValue acv = (AccumulatorValue)acc.getValue();
		if (operand.getValue().isNumericOrDateTime()){			
			// Example: an operand of 5 gives the long ~5 = -6, which setLong then stores.
			acv.setLong(~val.toLong2());
		} else if (operand.getValue().isBool()) {
			acv.setBoolean(!((BoolValue)operand.getValue()).toBoolean());
		} else {
			throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+operand.getValue().getTypeName()+"'");
		}
	}

}
