/*
 * Plain holder of run settings, filled field by field before a run and checked by validate against
 * a compiled registry.
 */
package com.garrezo.debug;

import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * Settings of one run of a project: what to run and how (interpreter: program, cycle time, number
 * of cycles, final dump; device binary: debug mode, run arguments, target address).
 */
public class DebugSession {

  /**
   * Name of the module that validate looks up in the registry.
   */
  public String projectName;
  /** program to run; empty runs every program of the project */
  public String programName = "";
  /** source file whose program is run when no program name is given (binaries) */
  public String fileName = "";
  public boolean debug = false;
  /** debug mode the binary was built with */
  public boolean compilerMode = false;
  public boolean stepIntoOnStart = false;
  /** prints the variables of the globals and programs when the run ends */
  public boolean dumpVarsAtEnd = false;
  /** 0 = no limit */
  public int maxCycles = 0;
  /**
   * Default cycle period; validate accepts 0 but not negative values.
   */
  public long cycleTimeMs = 100;
  /** above 1 the runner prints its debug log lines */
  public int traceLevel = 0;

  /* arguments of the device binary: -p -c -t<valueT> -n<valueN> -P<valueP> -v<verbosity> */
  public boolean flagP = false;
  public boolean flagC = false;
  public int valueT = 0;
  public int valueN = 0;
  public String valueP = "";
  public int verbosity = 0;

  /** IP or device specific URI of the target running the binary */
  public String targetAddress = "";
  /** passed to the binary after -e in debug mode */
  public String debugOption = "";
  /** server of a remote device, or the debug ports of a running binary; null = not set */
  public ConnParams connectionParams;

  /**
   * Same value as getTargetAddress.
   */
  public String getTarget() {
    return targetAddress;
  }

  public String getTargetAddress() {
    return targetAddress;
  }

  public String getDebugOption() {
    return debugOption;
  }

  public ConnParams getConnectionParams() {
    return connectionParams;
  }

  /**
   * @return null when the settings can run the project of the registry, else the problem
   */
  public String validate(SymbolTableRegistry registry) {
    // A null registry and a project without a compiled module give the same message.
    if (registry == null || registry.getModule(projectName) == null) {
      return "No compiled project " + projectName;
    }
    // Zero passes both checks, and maxCycles 0 means no limit; negative values are refused.
    if (cycleTimeMs < 0 || maxCycles < 0) {
      return "Invalid cycle time or number of cycles";
    }
    return null;
  }
}
