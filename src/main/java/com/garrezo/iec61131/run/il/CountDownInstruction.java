/*
 * Assigns field CD through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.DownCounterStatement;

public class CountDownInstruction extends FbCallArgument {

  public CountDownInstruction(DownCounterStatement element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with CD already set.
    assignToField(runner,"CD");
    super.execute(runner);
  }
}
