/*
 * Assigns field PV through assignToField, then runs the inherited FbCallArgument execute.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.CounterOp;

public class PresetValueInstruction extends FbCallArgument {

  public PresetValueInstruction(CounterOp element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // The assignment comes first, so the inherited step runs with PV already set.
    assignToField(runner,"PV");
    super.execute(runner);
  }
}
