/*
 * ORs the evaluated operand into the accumulator, or for the negated form ORs in the operand's
 * complement, and keeps the result in the accumulator. Integer and date/time values are combined
 * bitwise as longs, BOOL values logically, and other types raise a ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class BitwiseOr extends InstructionStatement {

	public BitwiseOr(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		VariableRunner acc = getAccumulator();
		thread.execute(operand);
		NumericValue val = (NumericValue)operand.getValue();
		
		AccumulatorValue acv = (AccumulatorValue)acc.getValue();
		// A negated instruction complements only the operand, never the accumulator.
		boolean negate = getInstruction().isNegated();
		if (operand.getValue().isNumericOrDateTime()){
			if (negate){
				// Example: accumulator 10 and operand 6 give 10 | ~6 = 10 | -7 = -5.
				acv.setLong(acv.toLong2() | ~val.toLong2());			
			} else {
				acv.setLong(acv.toLong2() | val.toLong2());				
			}
		} else if (operand.getValue().isBool()) {
			// A parenthesised BOOL operand is the group's VariantValue, so it is read through NumericValue.
			boolean boolValue = val.toLong2() != 0;
			if (negate){
				acv.setBoolean(acv.asBoolean() || !boolValue);
			} else {
				acv.setBoolean(acv.asBoolean() || boolValue);
			}
		} else {
			throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+operand.getValue().getTypeName()+"'");
		}
	}

}
