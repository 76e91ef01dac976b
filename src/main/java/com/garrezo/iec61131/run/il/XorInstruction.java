/*
 * Combines the IL accumulator with the operand by exclusive OR, bitwise for numeric or date-time
 * operands and logically for BOOL operands. The operand is complemented first when the instruction
 * is negated, and other operand types raise ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.NumericValue;

public class XorInstruction extends InstructionStatement {
  public XorInstruction(ILStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    VariableRunner accumulatorValue = this.getAccumulator();
    runner.execute(operand);
    NumericValue operandValue = (NumericValue)operand.getValue();
    AccumulatorValue bitField = (AccumulatorValue)accumulatorValue.getValue();
    boolean negated = getInstruction().isNegated();
    if ( operand.getValue().isNumericOrDateTime() ) {
      if ( negated ) {
        // The negated form complements the operand, so binary 1100 with operand 1010 gives 1100 ^
        // 0101, which is 1001 in the low bits.
        bitField.setLong(bitField.toLong2()^(~operandValue.toLong2()));
      } else {
        // For example, 1100 ^ 1010 = 0110.
        bitField.setLong(bitField.toLong2()^operandValue.toLong2());
      }
    }
    else if ( operand.getValue().isBool() ) {
      // A parenthesised BOOL operand is the group's VariantValue, so it is read through NumericValue.
      boolean boolean2 = operandValue.toLong2() != 0;
      // Any nonzero operand reads as TRUE, and in the negated form a TRUE accumulator with a TRUE
      // operand gives true ^ false = TRUE.
      if ( negated ) {
        bitField.setBoolean(bitField.asBoolean()^(!boolean2));
      } else {
        bitField.setBoolean(bitField.asBoolean()^boolean2);
      }
    }
    else {
      throw new ValueRangeError("Cannot perform operation '"+getInstruction().getKindName()+"' for value type '"+ operand.getValue().getTypeName()+"'");
    }
  }
}
