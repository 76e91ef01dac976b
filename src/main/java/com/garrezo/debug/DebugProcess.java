/*
 * Adapts a run session to Eclipse's process model. Its label, exit value and terminated state are
 * read from the session, and terminate goes to the session's debugger client or, without one, to
 * the interpreter. It fires CREATE when built and TERMINATE when the run calls resume at its end,
 * tracing both. It has no streams and keeps attributes in a plain map.
 */
package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

import com.garrezo.iec61131.run.Controllable;

/**
 * The process of a launch: a program run by the interpreter ({@link InterpSession}) or a device
 * binary ({@link CommandSession}). Terminating it ends the run through its debugger client, or
 * asks the interpreter to stop when there is none. As the run's listener (DebugRunner.setListener,
 * ExecutionTask.addListener: paused for the run, resumed at its end) it fires TERMINATE when the
 * run ends.
 */
public class DebugProcess extends PlatformObject implements IProcess, Controllable {

  private final ILaunch launch;
  private final RunSession session;
  private final Map<String, String> attributes = new HashMap<>();

  public DebugProcess(ILaunch launch, RunSession session) {
    this.launch = launch;
    this.session = session;
    // Firing from the constructor means listeners see the process before the delegate adds it to
    // the launch.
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
    // No streams proxy, so the run's output is not connected to a console through this process.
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

  /** 0 after a normal end or a terminate, else the end cause's code (the command's result code) */
  @Override
  public int getExitValue() throws DebugException {
    if (!isTerminated()) {
      // Asking before the end is an error, as IProcess requires.
      throw new DebugException(DebugModelElement.createErrorStatus(getLabel()));
    }
    if (session instanceof CommandSession) {
      return ((CommandSession) session).getCommand().getResultCode();
    }
    EndReason cause = ((InterpSession) session).getInterp().getRunState().getCause();
    // A stop requested by the client counts as a normal end and gives 0; every other cause gives
    // its code.
    return cause == EndReason.NORMAL_END || cause == EndReason.CLIENT_REQ ? 0 : cause.code;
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
    // When a client is present it ends the run itself; the interpreter is asked directly only when
    // no client is connected.
    DebuggerClient client = session.getState();
    if (client != null) {
      client.terminate();
    } else if (session instanceof InterpSession) {
      ((InterpSession) session).getInterp().reportClientRequest(Messages.ProcessInterpreter_TermUser);
    }
  }

  @Override
  public void pause() {
  }

  /** the run has ended */
  @Override
  public void resume() {
    fireEvent(DebugEvent.TERMINATE, Messages.ProcessGeb_FiringTerminate);
  }

  private void fireEvent(int kind, String message) {
    RunSession.info(message, this);
    org.eclipse.debug.core.DebugPlugin plugin = org.eclipse.debug.core.DebugPlugin.getDefault();
    // The Eclipse debug plug-in is absent when running outside the platform; the event is then
    // only traced.
    if (plugin != null) {
      plugin.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, kind) });
    }
  }
}
