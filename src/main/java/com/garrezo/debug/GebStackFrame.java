/*
 * Presents one frame of the suspended program to Eclipse. Its variables are rebuilt on each
 * request, with values fetched from the runner at the frame's stack offset. Its position is only a
 * line number, and every run-control call is passed to the owning thread.
 */
package com.garrezo.debug;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * One frame of the suspended program, built on a {@link StackFrame} of the debugger client. Its
 * variables are those of the frame's POU, read from the runner when asked.
 */
public class GebStackFrame extends DebugModelElement implements IStackFrame {

  private final GebThread thread;
  private final StackFrame frame;

  public GebStackFrame(GebThread thread, StackFrame frame) {
    super(thread.getModel());
    this.thread = thread;
    this.frame = frame;
  }

  @Override
  public IThread getThread() {
    return thread;
  }

  @Override
  public IVariable[] getVariables() throws DebugException {
    // getNames gives the variable names in display order; its elements are cast to String.
    IVariable[] ret = new IVariable[frame.getNames().size()];
    for (int i = 0; i < ret.length; i++) {
      String name = (String) frame.getNames().get(i);
      MemberValue member = new MemberValue(getModel(), name, frame.getVariableValue(name));
      // Each call asks the runner again through retrieveVariable, so the values reflect the
      // program at the moment the view asks.
      member.setValue(getModel().retrieveVariable(name, frame.stackOffset));
      ret[i] = member;
    }
    return ret;
  }

  @Override
  public boolean hasVariables() {
    // A frame without named variables shows no expandable children.
    return frame.getNames().size() > 0;
  }

  @Override
  public int getLineNumber() {
    return frame.location.lineNum;
  }

  @Override
  public int getCharStart() {
    // -1 tells Eclipse the character range is unknown, so only the line number is used to show the
    // position.
    return -1;
  }

  @Override
  public int getCharEnd() {
    return -1;
  }

  @Override
  public String getName() {
    return frame.location.getTypeName() + " line " + frame.location.lineNum;
  }

  @Override
  public IRegisterGroup[] getRegisterGroups() {
    // This model has no registers.
    return new IRegisterGroup[0];
  }

  @Override
  public boolean hasRegisterGroups() {
    return false;
  }

  /**
   * Stepping, resuming and terminating are all decided and done by the thread, so the frame adds
   * no state of its own.
   */
  @Override
  public boolean canStepInto() {
    return thread.canStepInto();
  }

  @Override
  public boolean canStepOver() {
    return thread.canStepOver();
  }

  @Override
  public boolean canStepReturn() {
    return thread.canStepReturn();
  }

  @Override
  public boolean isStepping() {
    return thread.isStepping();
  }

  @Override
  public void stepInto() {
    thread.stepInto();
  }

  @Override
  public void stepOver() {
    thread.stepOver();
  }

  @Override
  public void stepReturn() {
    thread.stepReturn();
  }

  @Override
  public boolean canResume() {
    return thread.canResume();
  }

  @Override
  public boolean canSuspend() {
    return thread.canSuspend();
  }

  @Override
  public boolean isSuspended() {
    return thread.isSuspended();
  }

  @Override
  public void resume() {
    thread.resume();
  }

  @Override
  public void suspend() {
    thread.suspend();
  }

  @Override
  public boolean canTerminate() {
    return thread.canTerminate();
  }

  @Override
  public boolean isTerminated() {
    return thread.isTerminated();
  }

  @Override
  public void terminate() {
    thread.terminate();
  }
}
