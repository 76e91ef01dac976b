/*
 * Routes the printer's output and error text to the console streams, flushing on every println.
 */
package com.garrezo.debug;

import java.io.PrintWriter;

/**
 * Prints the output to System.out and the errors to System.err.
 */
public class ConsoleOutput extends OutErrStreamPrinter {

  public ConsoleOutput() {
    super(new PrintWriter(System.out, true), new PrintWriter(System.err, true));
  }
}
