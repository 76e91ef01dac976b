/*
 * Assigns field R1 through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ResetSetStatement;

public class Reset1Instruction extends FbCallArgument {

  public Reset1Instruction(ResetSetStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with R1 already set.
    assignToField(runner,"R1");
    super.execute(runner);
  }
}
