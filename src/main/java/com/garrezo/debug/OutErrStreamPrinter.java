/*
 * Lets callers check afterwards whether any error text was written, while both streams go on to
 * their own writers. The error writer is wrapped in a FilterWriter whose write methods set the
 * errors flag before passing the characters on. printOut and printErr write a whole string and
 * flush it at once.
 */
package com.garrezo.debug;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import com.garrezo.util.CommonUtils;

/**
 * Receives the output and the error text of a run or of a job. Anything written to the error
 * writer, by printErr or straight through getErr(), counts as an error.
 */
public class OutErrStreamPrinter {

  private final Writer out;
  private final Writer err;
  /**
   * Set by any write call on the wrapped error writer, even one with zero characters, and never
   * reset, so printErr("") also counts as an error.
   */
  private boolean errors = false;

  public OutErrStreamPrinter(Writer out, Writer err) {
    this.out = out;
    // All three write forms are overridden because FilterWriter forwards each one straight to the
    // wrapped writer; a form left out would pass error text through without setting the flag.
    this.err = new FilterWriter(err) {
      @Override
      public void write(int c) throws IOException {
        errors = true;
        super.write(c);
      }

      @Override
      public void write(char[] cbuf, int off, int len) throws IOException {
        errors = true;
        super.write(cbuf, off, len);
      }

      @Override
      public void write(String str, int off, int len) throws IOException {
        errors = true;
        super.write(str, off, len);
      }
    };
  }

  public Writer getOut() {
    return out;
  }

  public Writer getErr() {
    return err;
  }

  public void printOut(String text) {
    print(out, text);
  }

  public void printErr(String text) {
    print(err, text);
  }

  public boolean hasErrors() {
    return errors;
  }

  /**
   * Flushes after every text so it shows at once; an IOException is only logged, so callers of
   * printOut and printErr never see a failure.
   */
  private static void print(Writer w, String text) {
    try {
      w.write(text);
      w.flush();
    } catch (IOException e) {
      CommonUtils.log(Messages.OutErrStreamPrinter_WriteFailed + e.getMessage());
    }
  }
}
