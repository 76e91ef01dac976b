/*
 * Writes the IL accumulator into the operand variable. The plain form converts the accumulator
 * value into it, while the negated form stores the boolean inverse for BOOL variables or the
 * bitwise complement for numeric or date-time ones.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRef;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.StoreStatement;
import com.garrezo.iec61131.value.AccumulatorValue;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.NumericValue;
import com.garrezo.iec61131.value.Value;

public class NegateInstruction extends InstructionStatement {

  public NegateInstruction(StoreStatement element, IecInstance parent) {
    super(element, parent);
  }

  /**
   * The operand must be a VariableRef, or the cast fails.
   */
  VariableRef getOperandNode() { return (VariableRef) this.operand; }

  @Override
  public void execute(IecRunnerThread runner) {
    VariableRunner accumulatorValue = this.getAccumulator();
    // The reference is executed first, so getValue returns the target's current value object,
    // which is then written in place.
    runner.execute(getOperandNode());

    Value value = getOperandNode().getValue();
    AccumulatorValue bitField = (AccumulatorValue)accumulatorValue.getValue();
    if ( getInstruction().isNegated()) {
      // A TRUE accumulator stores FALSE into a BOOL variable.
      if ( value.isBool()) {
        ((BoolValue)value).applyBool( !bitField.asBoolean());
      }
      else if ( value.isNumericOrDateTime()) {
        // For example, accumulator 5 stores ~5, which is -6.
        long oldValue = bitField.toLong2();
        ((NumericValue)value).setLong(~oldValue);
      }
      else throw new ValueRangeError("Cannot negate a data type '"+operand.getValue().getTypeName()+"'");
    } else {
      value.convertFrom(accumulatorValue.getValue());
    }
  }
}
