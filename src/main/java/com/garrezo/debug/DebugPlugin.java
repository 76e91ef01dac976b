/*
 * Gives one shared instance that forwards trace text to CommonUtils.log, either by joining its
 * arguments or by filling a MessageFormat pattern.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

/**
 * Trace sink of the debug package (RunSession.trace); not the Eclipse DebugPlugin.
 */
public class DebugPlugin {

  private static final DebugPlugin instance = new DebugPlugin();

  public static DebugPlugin getDefault() {
    return instance;
  }

  public void info(Object... args) {
    CommonUtils.log(StringUtils.concat(args));
  }

  /**
   * Quotes and braces in format are MessageFormat syntax.
   */
  public void info(String format, Object... args) {
    CommonUtils.log(MessageFormat.format(format, args));
  }
}
