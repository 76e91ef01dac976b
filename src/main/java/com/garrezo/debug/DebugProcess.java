package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * The process of a launch: a program run by the interpreter ({@link InterpSession}) or a device
 * binary ({@link CommandSession}). Terminating it ends the run through its debugger client, or
 * asks the interpreter to stop when there is none.
 */
public class DebugProcess extends PlatformObject implements IProcess {

  private final ILaunch launch;
  private final RunSession session;
  private final Map<String, String> attributes = new HashMap<>();

  public DebugProcess(ILaunch launch, RunSession session) {
    this.launch = launch;
    this.session = session;
    fireEvent(DebugEvent.CREATE, Messages.ProcessGeb_FiringCreate);
  }

  @Override
  public String getLabel() {
    return session instanceof InterpSession ? Messages.ProcessInterpreter_GebIntr : Messages.ProcessGeb_GebProc;
  }

  @Override
  public ILaunch getLaunch() {
    return launch;
  }

  @Override
  public IStreamsProxy getStreamsProxy() {
    return null;
  }

  @Override
  public void setAttribute(String key, String value) {
    attributes.put(key, value);
  }

  @Override
  public String getAttribute(String key) {
    return attributes.get(key);
  }

  @Override
  public int getExitValue() throws DebugException {
    if (!isTerminated()) {
      throw new DebugException(DebugModelElement.createErrorStatus(getLabel()));
    }
    return 0;
  }

  @Override
  public boolean canTerminate() {
    return !isTerminated();
  }

  @Override
  public boolean isTerminated() {
    return session.isDone();
  }

  @Override
  public void terminate() {
    DebuggerClient client = session.getState();
    if (client != null) {
      client.terminate();
    } else if (session instanceof InterpSession) {
      ((InterpSession) session).getInterp().reportClientRequest(Messages.ProcessInterpreter_TermUser);
    }
    fireEvent(DebugEvent.TERMINATE, Messages.ProcessGeb_FiringTerminate);
  }

  private void fireEvent(int kind, String message) {
    RunSession.info(message, this);
    org.eclipse.debug.core.DebugPlugin plugin = org.eclipse.debug.core.DebugPlugin.getDefault();
    if (plugin != null) {
      plugin.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, kind) });
    }
  }
}
