/*
 * Runs a compiled project through a DebugRunner: startProgram checks the project scope, then
 * creates the runner and, in debug mode, a ProjectDebugger as the session state. isDone reads the
 * runner, so startProgram must have succeeded first.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * Session that runs the project through a {@link DebugRunner}.
 * In debug mode its state is a {@link ProjectDebugger}.
 */
public class InterpSession extends RunSession {
  
  protected DebugRunner interp;


  public InterpSession(String name, SymbolTableRegistry scopes, boolean debugMode) {
    super(name, scopes, debugMode);
  }

  /**
   * Throws NullPointerException if called before startProgram has set the runner.
   */
  @Override
  public boolean isDone() {
    SessionState sts = this.interp.getRunState();
    return !sts.isRunningOrWaiting();
  }

  public DebugRunner getInterp() { return interp; }

  public void setInterp(DebugRunner interp) {
    this.interp = interp;
  }
  public ProjectDebugger getInterpState() { return (ProjectDebugger) state;
  }

  /**
   * Returns null on success, else a message; the checks run in this order (no scope, compile
   * errors, no programs) before any runner is created.
   */
  public String startProgram(DebugSession debugSes) {
    ModuleScope scope = getProjectScope();
    if(scope == null) { 
      return Messages.RunnerSessionInterp_CantExec;
    }
    if(scope.getErrors().size() > 0) {
      return Messages.RunnerSessionInterp_CantExecErrs;
    }
    if (scope.getPrograms().isEmpty()) {
      return MessageFormat.format(Messages.RunnerSessionInterp_NoProgs, debugSes.projectName);
    }
    
    DebugRunner interp = new DebugRunner(this, debugSes);
    setInterp(interp);
    
    if(this.debugMode) {
      ProjectDebugger stepper = new ProjectDebugger(this);
      this.setState(stepper);
    }
    
    return null;
  }


  
}
