package com.garrezo.debug;

import java.text.MessageFormat;

import com.garrezo.iec61131.compiler.ExecutionTask;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.util.StringUtils;

/**
 * A command session executes a single command. similar to OS cat/echo,
 * not exactly like a shell (like bash) which enter "command mode" when you prompt.
 * Only one command can be executed at a time
 *
 */
public class CommandSession extends RunSession {


  protected ExecutionTask command;
  
  
  public CommandSession(String name, SymbolTableRegistry scopes, boolean debugMode) {
    super(name, scopes, debugMode);
  }

  /**
   * The state must be a StandaloneDebugger or null; any other DebuggerClient passed to setState
   * makes this cast throw ClassCastException.
   */
  public StandaloneDebugger getDebugger() { return (StandaloneDebugger) super.getState(); }

  @Override
  public boolean isDone() {
    // Done once the command set can no longer run; with no command the session is never done.
    return this.command != null && !this.command.canRun();
  }
  
  protected String describeState() {
    return MessageFormat.format("command state= {0}",this.command == null ? "no command " : this.command.getState());
  }

  public ExecutionTask getCommand() { return command; }

  public void setCommand(ExecutionTask command) {
    this.command = command;
  }

  /**
   * Returns null when the program can start, otherwise a message saying why not. It may set or
   * clear debugSes.programName as a side effect.
   */
  public String startProgram(DebugSession debugSes) {
    ModuleScope scope = getProjectScope();
    if(scope == null) {
      return "Cannot execute: Project has not been compiled?";
    }
    if(scope.getErrors().size() > 0) {
      return "Cannot execute: There are compilation errors";
    }
    
    // With only a file name given, the program name is taken from a POU whose source ends with
    // that file name; when several match, the last in listPous order wins.
    if( StringUtils.isEmpty(debugSes.programName) && StringUtils.isNotEmpty(debugSes.fileName) ) {
      for (Pou p : scope.listPous()) {
        if(p.getUri().toString().endsWith(debugSes.fileName) && p.isProgram()) {
          debugSes.programName = p.getName();
        }
      }
    }
    // A program name that the scope does not know is reset to empty rather than rejected.
    if( StringUtils.isNotEmpty(debugSes.programName) ) {
      if(scope.getProgram(debugSes.programName) == null) 
        debugSes.programName = "";
    }
    if (scope.getPrograms().isEmpty()) {
      return MessageFormat.format("No programs to run in project {0}", debugSes.projectName);
    }

    BinaryManager mgr = BinaryManager.getInstance();

    mgr.getBinaryState(debugSes.projectName);
    return null;
  }

  /**
   * State of this session, as a {@link StandaloneDebugger}
   */
  @Override
  public DebuggerClient getState() {
    // Overridden so every read of the state goes through the StandaloneDebugger cast.
    return getDebugger();
  }


}
