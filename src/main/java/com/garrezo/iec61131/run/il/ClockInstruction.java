/*
 * Assigns field CLK through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.TriggerStatement;

public class ClockInstruction extends FbCallArgument {

  public ClockInstruction(TriggerStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with CLK already set.
    assignToField(runner,"CLK");
    super.execute(runner);
  }
}
