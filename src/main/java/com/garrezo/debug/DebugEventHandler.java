package com.garrezo.debug;

/**
 * Receives the events of a running program (start, suspension, resume, variable reports, end)
 * from a {@link DebuggerClient}.
 */
public interface DebugEventHandler {

  /** called on the client's event thread */
  void handleEvent(RunnerEvent event);
}
