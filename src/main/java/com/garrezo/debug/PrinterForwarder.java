/*
 * Forwards the out and err text of one job to another printer, keeping the first KEPT_CHARS
 * characters of both streams in one shared buffer that toString returns. Error text sets hasErrors
 * on this forwarder and also on the target, since it passes through the target's own error writer.
 */
package com.garrezo.debug;

import java.io.IOException;
import java.io.Writer;

/**
 * Forwards the text of one job to another printer and keeps the start of it, so the job's
 * output can be shown in messages (toString).
 */
public class PrinterForwarder extends OutErrStreamPrinter {

  private static final int KEPT_CHARS = 4000;

  private final StringBuilder kept;

  public PrinterForwarder(OutErrStreamPrinter target) {
    this(target, new StringBuilder());
  }

  /**
   * Both Forward writers share one buffer, so out and err text are kept together in the order they
   * were written.
   */
  private PrinterForwarder(OutErrStreamPrinter target, StringBuilder kept) {
    super(new Forward(target.getOut(), kept), new Forward(target.getErr(), kept));
    this.kept = kept;
  }

  @Override
  public String toString() {
    return kept.toString();
  }

  private static class Forward extends Writer {
    private final Writer target;
    private final StringBuilder kept;

    Forward(Writer target, StringBuilder kept) {
      this.target = target;
      this.kept = kept;
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
      synchronized (kept) {
        // Appends only what still fits under the cap: with 3990 kept and len 25, 10 characters are
        // kept. Locking the buffer stops out and err appends from interleaving mid-update.
        kept.append(cbuf, off, Math.max(0, Math.min(len, KEPT_CHARS - kept.length())));
      }
      // The target always gets the full text, whatever the buffer kept.
      target.write(cbuf, off, len);
    }

    @Override
    public void flush() throws IOException {
      target.flush();
    }

    @Override
    public void close() throws IOException {
      // Close only flushes, leaving the target writer open for the target printer's other users.
      flush();
    }
  }
}
