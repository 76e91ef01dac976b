/*
 * Stands for the program's only thread in Eclipse's debug model. The target calls init, resumed,
 * suspended and terminated to fire the matching events, and setBreakpoint to record where it
 * stopped. Queries and commands are passed to the target, and stack frames are fetched from its
 * controller only while suspended.
 */
package com.garrezo.debug;

import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * The single thread of a debugged program. Its stack frames come from the debugger client while
 * the program is suspended; run control goes to the debug target.
 */
public class GebThread extends DebugModelElement implements IThread {

  /**
   * Null when not set, which gives getBreakpoints an empty array.
   */
  private GebLineBreakpoint breakpoint;

  public GebThread(GebDebugTarget target) {
    super(target);
  }

  /**
   * Fires CREATE; kept apart from the constructor so the caller chooses when.
   */
  public void init() {
    fireCreate();
  }

  /** the breakpoint the thread is suspended at, or null */
  public void setBreakpoint(GebLineBreakpoint breakpoint) {
    this.breakpoint = breakpoint;
  }

  /**
   * detail is passed on as the DebugEvent detail.
   */
  public void resumed(int detail) {
    fireResume(detail);
  }

  public void suspended(int detail) {
    fireSuspend(detail);
  }

  public void terminated() {
    fireTerminate();
  }

  @Override
  public IStackFrame[] getStackFrames() throws DebugException {
    // A running program has no frames to show.
    if (!isSuspended()) {
      return new IStackFrame[0];
    }
    // Frames are fetched again on each call, so every call builds new GebStackFrame objects.
    List<StackFrame> frames = getModel().getController().getStackFrames();
    IStackFrame[] ret = new IStackFrame[frames.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = new GebStackFrame(this, frames.get(i));
    }
    return ret;
  }

  @Override
  public boolean hasStackFrames() throws DebugException {
    return isSuspended();
  }

  @Override
  public int getPriority() {
    // There is only one thread, so the priority carries no meaning.
    return 0;
  }

  @Override
  public IStackFrame getTopStackFrame() throws DebugException {
    IStackFrame[] frames = getStackFrames();
    // The first frame from the controller is taken as the top one; there is none when not
    // suspended.
    return frames.length > 0 ? frames[0] : null;
  }

  @Override
  public String getName() {
    return getModel().getName();
  }

  @Override
  public IBreakpoint[] getBreakpoints() {
    return breakpoint == null ? new IBreakpoint[0] : new IBreakpoint[] { breakpoint };
  }

  @Override
  public boolean canResume() {
    return getModel().canResume();
  }

  @Override
  public boolean canSuspend() {
    return getModel().canSuspend();
  }

  @Override
  public boolean isSuspended() {
    return getModel().isSuspended();
  }

  @Override
  public void resume() {
    getModel().resume();
  }

  @Override
  public void suspend() {
    getModel().suspend();
  }

  @Override
  public boolean canStepInto() {
    // Any step is allowed whenever a resume is.
    return canResume();
  }

  @Override
  public boolean canStepOver() {
    return canResume();
  }

  @Override
  public boolean canStepReturn() {
    return canResume();
  }

  @Override
  public boolean isStepping() {
    return false;
  }

  @Override
  public void stepInto() {
    getModel().stepInto();
  }

  @Override
  public void stepOver() {
    getModel().stepOver();
  }

  @Override
  public void stepReturn() {
    getModel().stepReturn();
  }

  @Override
  public boolean canTerminate() {
    return getModel().canTerminate();
  }

  @Override
  public boolean isTerminated() {
    return getModel().isTerminated();
  }

  @Override
  public void terminate() {
    getModel().terminate();
  }
}
