/*
 * Runs the operand expression only when the instruction's condition holds. Unconditional
 * instructions always run it, while conditional ones test the accumulator's boolean value,
 * inverted when negated.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;

public class ConditionalStoreInstruction extends InstructionStatement {

  public ConditionalStoreInstruction(ILStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    boolean resume = true;
    if ( getInstruction().isConditional()) {
      AccumulatorValue accumulatorValue = (AccumulatorValue)
              getAccumulator().getValue();
      // For example, a negated conditional with a FALSE accumulator resumes, and a plain one does
      // not.
      resume = getInstruction().isNegated()?!accumulatorValue.asBoolean():accumulatorValue.asBoolean();
    }
    if ( resume ) {
      runner.execute(operand);
    }
  }
}
