/*
 * Assigns field IN through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.TimerCall;

public class InputInstruction extends FbCallArgument {

  public InputInstruction(TimerCall element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with IN already set.
    assignToField(runner,"IN");
    super.execute(runner);
  }
}
