/*
 * Compares the accumulator with the evaluated operand and replaces the accumulator with the BOOL
 * result of accumulator < operand. Integer and date/time operands are compared as longs, REAL
 * operands as doubles, and other types raise a ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class Less extends InstructionStatement {

	public Less(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		VariableRunner acc = getAccumulator();
		thread.execute(operand);
		
		AccumulatorValue acv = (AccumulatorValue)acc.getValue();
		// The integer test comes first, so only values it rejects reach the double comparison.
		if (operand.getValue().isNumericOrDateTime()){
			acv.setBoolean(acv.toLong2() < ((NumericValue)operand.getValue()).toLong2());
		} else if (operand.getValue().isReal()){
			acv.setBoolean(acv.toDouble2() < ((NumericValue)operand.getValue()).toDouble2());		
		} else {
			throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+operand.getValue().getTypeName()+"'");
		}
	}

}
