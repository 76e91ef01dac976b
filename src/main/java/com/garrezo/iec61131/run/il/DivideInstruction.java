/*
 * Divides the IL accumulator by the operand in place. Numeric or date-time operands use long
 * division and REAL operands use double division; other types raise ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class DivideInstruction extends InstructionStatement {
  public DivideInstruction(ILStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    VariableRunner accumulatorValue = this.getAccumulator();
    runner.execute(operand);
    NumericValue operandValue = (NumericValue)operand.getValue();
    AccumulatorValue bitField = (AccumulatorValue)accumulatorValue.getValue();
    if ( operand.getValue().isNumericOrDateTime() ) {
      // Long division truncates toward zero, so 7 / 2 stores 3, and it throws ArithmeticException
      // when the operand is zero.
      bitField.setLong(bitField.toLong2()/operandValue.toLong2());
    }
    else if ( operand.getValue().isReal() ) {
      // Double division gives 3.5 for 7.0 / 2.0, and Infinity or NaN when dividing by zero.
      bitField.setDouble(bitField.toDouble2()/operandValue.toDouble2());
    }
    else {
      throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+ operand.getValue().getTypeName()+"'");
    }
  }
}
