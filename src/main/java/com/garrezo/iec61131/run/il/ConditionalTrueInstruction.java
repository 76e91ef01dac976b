/*
 * Sets the runner's halted flag when the condition holds. Unconditional instructions always halt,
 * while conditional ones test the accumulator, inverted when negated.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;

public class ConditionalTrueInstruction extends InstructionStatement {

  public ConditionalTrueInstruction(ILStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    boolean resume = true;
    if ( getInstruction().isConditional()) {
      AccumulatorValue accumulatorValue = (AccumulatorValue)
              getAccumulator().getValue();
      resume = getInstruction().isNegated()?!accumulatorValue.asBoolean():accumulatorValue.asBoolean();
    }
    if ( resume ) {
      // StatementBlock stops running later siblings once this flag is set.
      runner.setHalted(true);
    }
  }
}
