/*
 * Loads the evaluated operand into the accumulator, or its complement for the negated form. The
 * plain form converts the operand's value into the accumulator; the negated form inverts BOOL
 * values, complements integer and date/time values as longs, and rejects other types with a
 * ValueRangeError.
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

public class LoadNot extends InstructionStatement {

	public LoadNot(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		VariableRunner acc = getAccumulator();
		thread.execute(operand);
		
		AccumulatorValue accv = (AccumulatorValue)acc.getValue();
		
		if (getInstruction().isNegated()){
			NumericValue val = (NumericValue)operand.getValue();
			// BOOL is tested before the integer case, so a BOOL operand is inverted logically
			// rather than complemented bitwise.
			if (operand.getValue().isBool()){
				accv.setBoolean(!((BoolValue)val).toBoolean());
			} else if (operand.getValue().isNumericOrDateTime()){
				accv.setLong(~val.toLong2());				
			} else {
				throw new ValueRangeError("Cannot negate a data type '"+operand.getValue().getTypeName()+"'");
			}
		} else {
			accv.convertFrom(operand.getValue());
		}
	}

}
