/*
 * Replaces the accumulator with the remainder of dividing it by the evaluated operand, using
 * Java's long % operator. Any operand failing isNumericOrDateTime raises a ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class Modulo extends InstructionStatement {

	public Modulo(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		VariableRunner acc = getAccumulator();
		thread.execute(operand);
		NumericValue val = (NumericValue)operand.getValue();
		
		AccumulatorValue acv = (AccumulatorValue)acc.getValue();
		if (operand.getValue().isNumericOrDateTime()){
			// The sign follows the accumulator: 7 % -3 = 1 and -7 % 3 = -1; a zero operand makes
			// the long remainder throw ArithmeticException.
			acv.setLong(acv.toLong2() % val.toLong2());			
		} else {
			throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+operand.getValue().getTypeName()+"'");
		}
	}

}
