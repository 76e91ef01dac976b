/*
 * Multiplies the accumulator by the evaluated operand and stores the product in the accumulator.
 * Integer and date/time operands are multiplied as longs, REAL operands as doubles, and other
 * types raise a ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class Multiply extends InstructionStatement {

	public Multiply(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		VariableRunner acc = getAccumulator();
		thread.execute(operand);
		NumericValue val = (NumericValue)operand.getValue();
		
		AccumulatorValue acv = (AccumulatorValue)acc.getValue();
		if (operand.getValue().isNumericOrDateTime()){
			// Long multiplication wraps on overflow before setLong sees it, e.g. 2^32 * 2^32
			// yields 0.
			acv.setLong(acv.toLong2() * val.toLong2());			
		} else if (operand.getValue().isReal()){
			acv.setDouble(acv.toDouble2() * val.toDouble2());		
		} else {
			throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+operand.getValue().getTypeName()+"'");
		}
	}

}
