/*
 * Runs a program-typed variable as a function block whose value is a type reference to that
 * program. Entries are prepared with initEntries passing false on the first prepare and true on
 * every later one, tracked by the initialized flag.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.value.TypeRefValue;
import com.garrezo.iec61131.variable.Variable;

public class OnceStatement extends FunctionBlockInstance {

  protected boolean initialized = false;

  public OnceStatement(Variable variable, IecInstance parent) {
    super(variable, parent);
  }

  @Override
  protected void initialize() {
    setValue(new TypeRefValue(getDataType2()));
  }

  public Program getDataType2() {
    // The variable's data type must be a Program, or the cast fails.
    return (Program) getVariable().getDataType();
  }

  @Override
  protected boolean isOutputReturn(Variable variable) {
    // No variable is treated as an output return.
    return false;
  }

  @Override
  protected void prepare(IecRunnerThread runner) {
    if ( initialized ) {
      initEntries(runner,true);
    } else {
      initEntries(runner,false);
    }
    initialized = true;
  }

}
