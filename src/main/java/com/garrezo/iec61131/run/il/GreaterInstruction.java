/*
 * Replaces the accumulator with TRUE when it is strictly greater than the operand. Numeric or
 * date-time operands compare as long and REAL operands compare as double; other types raise
 * ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class GreaterInstruction extends InstructionStatement {
  public GreaterInstruction(ILStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    VariableRunner accumulatorValue = this.getAccumulator();
    runner.execute(operand);
    AccumulatorValue bitField = (AccumulatorValue)accumulatorValue.getValue();
    if ( operand.getValue().isNumericOrDateTime() ) {
      // For example, accumulator 3 with operand 3 stores FALSE, and 4 with 3 stores TRUE.
      bitField.setBoolean(bitField.toLong2()>((NumericValue)operand.getValue()).toLong2());
    }
    else if ( operand.getValue().isReal() ) {
      // Compared as doubles, so 2.5 against 2.0 stores TRUE.
      bitField.setBoolean(bitField.toDouble2()>((NumericValue)operand.getValue()).toDouble2());
    }
    else {
      throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+ operand.getValue().getTypeName()+"'");
    }
  }
}
