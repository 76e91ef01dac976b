/*
 * Assigns field CU through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.UpCounterStatement;

public class CountUpInstruction extends FbCallArgument {

  public CountUpInstruction(UpCounterStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with CU already set.
    assignToField(runner,"CU");
    super.execute(runner);
  }
}
