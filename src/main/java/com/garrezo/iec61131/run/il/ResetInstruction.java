/*
 * With struct access, assigns field R and runs the inherited call. Otherwise it executes the
 * target, writes FALSE into it and leaves TRUE in the accumulator.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.SetResetLatch;

public class ResetInstruction extends FbCallArgument {

  public ResetInstruction(SetResetLatch element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    if ( isStructAccess() ) {
      assignToField(runner,"R");
      super.execute(runner);
    }
    else {
      VariableRunner accumulatorValue = this.getAccumulator();
      // The target is executed first, so getValue returns its current value object.
      runner.execute(getTarget());
      getTarget().getValue().convertFrom(getFalse());
      accumulatorValue.getValue().convertFrom(getTrue());
    }
  }
}
