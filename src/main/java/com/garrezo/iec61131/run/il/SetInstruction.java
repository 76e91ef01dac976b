/*
 * With struct access, assigns field S and runs the inherited call. Otherwise it executes the
 * target, then writes TRUE into both the target and the accumulator.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ResetSetLatch;

public class SetInstruction extends FbCallArgument {

  public SetInstruction(ResetSetLatch element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    if ( isStructAccess() ) {
      assignToField(runner,"S");
      super.execute(runner);
    }
    else {
      VariableRunner accumulatorValue = this.getAccumulator();
      // The target is executed first, so getValue returns its current value object.
      runner.execute(getTarget());
      getTarget().getValue().convertFrom(getTrue());
      accumulatorValue.getValue().convertFrom(getTrue());
    }
  }
}
