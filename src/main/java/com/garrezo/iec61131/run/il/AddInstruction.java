/*
 * Adds the operand to the IL accumulator in place. Numeric or date-time operands use long
 * arithmetic and REAL operands use double arithmetic; any other type raises ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class AddInstruction extends InstructionStatement {

  public AddInstruction(ILStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    VariableRunner accumulatorValue = this.getAccumulator();
    // The operand is executed before its value is read, so the value is current.
    runner.execute(operand);
    NumericValue operandValue = (NumericValue)operand.getValue();
    AccumulatorValue bitField = (AccumulatorValue)accumulatorValue.getValue();
    if ( operand.getValue().isNumericOrDateTime() ) {
      // Long addition wraps on overflow; for example, accumulator 7 plus operand 2 stores 9.
      bitField.setLong(bitField.toLong2()+operandValue.toLong2());
    }
    else if ( operand.getValue().isReal() ) {
      // For example, 1.5 plus 2.25 stores 3.75.
      bitField.setDouble(bitField.toDouble2()+operandValue.toDouble2());
    }
    else {
      throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+ operand.getValue().getTypeName()+"'");
    }
  }
}
