/*
 * Base for run and debug sessions: binds a session name to its compiler data from the symbol table
 * registry, keeps a replaceable state object, and leaves isDone to subclasses. Trace output
 * reaches the plugin log only when verbose is true; the info and warn helpers do nothing.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

import com.garrezo.iec61131.compiler.CompilerData;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * Base class for debug/run sessions
 */
public abstract class RunSession {
  
  /** Here to trace variables for diagnoztic purposes */
  public static final boolean verbose = false;
  
  public static void trace(Object ... args) {
    if (verbose) DebugPlugin.getDefault().info(args);
  }
  public static void traceFormat(String format, Object ... args) {
    if (verbose) DebugPlugin.getDefault().info(format, args);
  }
  public static final void info(Object ...args) {
  }
  public static void infoFormat(String format, Object... args) {
  }
  /**
   * Shared by all sessions; each constructor resets it to its own start time, so elapsedMillis
   * measures from the most recently created session.
   */
  private static long epoch = 0L;
  @SuppressWarnings("unused")
  private static long elapsedMillis() {
    return System.currentTimeMillis() - epoch;
  }

  public final String name;
  protected final CompilerData compiled;
  public final SymbolTableRegistry scopes;
  public final boolean debugMode;

  private final long startTime;
  
  /** Stores the state of program execution(e.g. variables) or other bag of status/state */
  protected DebuggerClient state;
  
  public RunSession(String name, SymbolTableRegistry scopes, boolean debugMode) {
    this.name = name;
    this.scopes = scopes;
    this.debugMode = debugMode;
    // The session name serves as the module key here and in getProjectScope.
    this.compiled = this.scopes.getOrCreateCompiler(this.name);
    this.startTime = System.currentTimeMillis();
    epoch = startTime;
    
  }
  
  public DebuggerClient getState() {
    return state;
  }
  public final void setState(DebuggerClient state) {
    this.state = state;
  }

  public abstract boolean isDone() ;

  public CompilerData getCompiled() {
    return compiled;
  }

  /** Digest of the generated C code, empty when there is no compiler data */
  public String getCompiledName() {
    return compiled != null ? compiled.getCSourceDigest() : "";
  }

  /** Looked up from the registry on each call */
  public ModuleScope getProjectScope() {
    ModuleScope sc = this.scopes.getModule(this.name);
    return sc;
  }
  protected final static void warn(Object...args) {
  }
  protected final static void warnFormat(String format, Object ... args) {
  }
  @Override
  public String toString() {
    // Shows only the start time in epoch milliseconds.
    return MessageFormat.format("RunSess[ts={0}]",startTime);
  }

  /**
   * Compares by identity, not equals: two nulls match, and a null never matches a non-null.
   */
  public static boolean sameSession(RunSession s1, RunSession s2) {
    if(s1 == null) {
      if(s2 == null)
        return true;
      else
        return false;
    }
    if ( s1 == s2) {
      return true;
    } else {
      return false;
    }
  }
}
