/*
 * Assigns field S1 through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.SetResetStatement;

public class Set1Instruction extends FbCallArgument {

  public Set1Instruction(SetResetStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with S1 already set.
    assignToField(runner,"S1");
    super.execute(runner);
  }
}
