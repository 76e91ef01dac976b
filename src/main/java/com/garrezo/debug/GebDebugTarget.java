package com.garrezo.debug;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;

import com.garrezo.core.GebException;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IValue;

/**
 * provides an implementation of the debug model according to the interfaces defined
 * by eclipse, e.g. the IDebugTarget interface. Please note, that several classes
 * in the eclipse debug model implement the adapter pattern, so be careful.
 *
 * a debug target basically is a process, so the main purpose of a debug target
 * is to treat the mechanisms of a processes, e.g. running, suspending, disconnecting etc.
 */
public class GebDebugTarget extends DebugModelElement implements DebugEventHandler, IDebugTarget {

    protected GebThread rootThread;

    protected long sequence = 0;
    protected DebugSession session;
    protected SessionLaunch context;

  public GebDebugTarget(SessionLaunch context, DebugSession session)
  {
    // There is no parent element, because this target is its own model and debug target.
    super(null);
    this.context = context;
    this.session = session;
    // the target handles the events of the session's debugger client
    context.getSession().getState().setListener(this);
  }

  @Override
  public String getModelIdentifier()
  {
      return super.getModelIdentifier();
  }

  @Override
  public GebDebugTarget getModel()
  {
    return this;
  }

  // implementation IDebugElement
  @Override
  public ILaunch getLaunch()
  {
    return context.getLaunch();
  }

  @Override
  public void breakpointAdded(IBreakpoint breakpoint)
  {
    if (!(breakpoint instanceof GebLineBreakpoint lineBreakpoint))
      return;

    // only set enabled...
    if (supportsBreakpoint(lineBreakpoint) && lineBreakpoint.isEnabled())
    {
      DebugResponse response = requestBreakpoint(true, lineBreakpoint);
      // A failed request is only logged. The breakpoint stays in the workspace.
      if (!response.isOk())
        logError(MessageFormat.format(Messages.GebDebugTarget_ExcepAddBr, response.getMessage()));
    }
  }

  @Override
  public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
    if (!(breakpoint instanceof GebLineBreakpoint lineBreakpoint))
        return;

    // Only enabled breakpoints are cleared, since a disabled one was already sent as off by
    // breakpointChanged.
    if (supportsBreakpoint(lineBreakpoint) && lineBreakpoint.isEnabled()) {
        DebugResponse response = requestBreakpoint(false, lineBreakpoint);
        if (!response.isOk())
            logError(Messages.GebDebugTarget_ExcepRemBr + response.getMessage());
    }
  }

  @Override
  public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta)
  {
    if (!(breakpoint instanceof GebLineBreakpoint lineBreakpoint))
      return;

    if (!supportsBreakpoint(lineBreakpoint))
      return;

    // sets or clears the breakpoint according to its enabled state
    DebugResponse response = requestBreakpoint(lineBreakpoint.isEnabled(), lineBreakpoint);
    if (!response.isOk())
        logError(Messages.GebDebugTarget_ExcepChBr + response.getMessage());
  }

  /**
   * canDisconnect test whether the target can be disconnected
   * however, we cannot be a attachment edition, thus
   * we always return false
   * @return boolean false - we cannot support an attachment edition
   */
  @Override
  public boolean canDisconnect()
  {
    return false;
  }

  @Override
  public void disconnect()
  {
    // Disconnect is never supported, so the request is only logged.
    logError(Messages.GebDebugTarget_CantDiscon);
  }

  @Override
  public boolean isDisconnected()
  {
    return false;
  }

  @Override  // no support
  public boolean supportsStorageRetrieval()
  {
    return false;
  }

  // no support
  @Override
  public IMemoryBlock getMemoryBlock(long startAddress, long length)
  {
    return null;
  }

  /**
   * return the process this debug model represents or null
   *
   * @return the process this debug model represents or null
   */
  @Override
  public IProcess getProcess()
  {
    return context.getHandle();
  }

  /**
   * returns the root thread while the target is not terminated
   */
  public GebThread[] getThreadArray()
  {
    // There is at most one thread. An empty array, never null, is returned once terminated or
    // before the root thread exists.
    if (!isTerminated()&&(rootThread!=null))
    {
      GebThread ret[] = new GebThread[1];
      ret[0] = rootThread;
      return ret;
    }
    return new GebThread[0];
  }

  @Override
  public boolean hasThreads()
  {
    // This can be true before the first resume event, while getThreadArray still returns an empty
    // array.
    return !isTerminated();
  }

  @Override
  public String getName()
  {
    try
    {
      return getLaunch().getLaunchConfiguration().getName();
    }
    catch (Exception e)
    {
        // Any failure, including a launch without configuration, yields "?" instead of an
        // exception.
        return "?";
    }
  }

  /**
   * accepts the line breakpoints of this debug model on files of its own project, as long as the
   * debugger client is connected
   */
  @Override
  public boolean supportsBreakpoint(IBreakpoint breakpoint)
  {
    // if we dont know anything about the target, we cannot necessarily do anything...
    if (context.getSession().getState().getConnection().isClosed()) return false;

    // The connection check comes first, so while the client is disconnected every breakpoint is
    // rejected. Add, change and remove notifications are then dropped, not queued.
    if (breakpoint.getModelIdentifier().equals("com.garrezo.ide.debug.debugModel")
      && (breakpoint instanceof GebLineBreakpoint lineBreakpoint)
      && lineBreakpoint.getProjectName().equals(context.getSession().name))
    {
      return true;
    }
    return false;
  }

  protected DebugResponse requestBreakpoint(boolean on, GebLineBreakpoint breakpoint)
  {
    URI uri = breakpoint.getFileUri();
    String pouName = breakpoint.getProjectName();
    int line = breakpoint.getLineNumber();

    DebuggerClient controller = getController();
    DebugResponse response = controller.setBreakpoint(on, pouName, uri, line);


    return response;
  }

  public DebuggerClient getController()
  {
    return context.getSession().getState();
  }

  /**
   * is termination supported
   * @return termination is supported
   */
  @Override
  public boolean canTerminate()
  {
    // the process is null until the launch has set the handle (SessionLaunch)
    IProcess process = getProcess();
    return process != null && process.canTerminate();
  }

  /**
   * test if the current process is terminated
   * @return true if terminated
   */
  @Override
  public boolean isTerminated()
  {
    return getController().isEnded();
  }

  /**
   * terminate current process
   */
  @Override
  public void terminate()
  {
    if (!canTerminate())
    {
      logError(MessageFormat.format(Messages.GebDebugTarget_CannotTerminate
          ,((DebugProcess)getProcess()).isTerminated()));
      return;
    }

    DebuggerClient controller = getController();
    DebugResponse response = controller.terminate();    // send term to the target and terminate
    if (!response.isOk())
        logError(Messages.GebDebugTarget_ErrTerm + response.getMessage());
  }

  /**
   * test if the current process can be resumed
   * @return boolean canResume
   */
  @Override
  public boolean canResume()
  {
    return !isTerminated() && isSuspended();
  }

  /**
   * test if the current process can be suspended
   */
  @Override
  public boolean canSuspend()
  {
    if (isTerminated())return false;
    // Suspend is offered only while running and only if the client can force a stop.
    if (isSuspended())return false;
    return getController().canForce();
  }

  /**
   * test if the current process is suspended
   */
  @Override
  public boolean isSuspended()
  {
    return getController().getState().isSuspended();
  }

  // suspend target
  @Override
  public void suspend()
  {
    if (!canSuspend())
    {
      logError(Messages.GebDebugTarget_CannotSusp);
      return;
    }
    DebuggerClient controller = getController();
    DebugResponse response = controller.suspend();
    if (!response.isOk())
      logError(MessageFormat.format(Messages.GebDebugTarget_ErrSusp, response.getMessage()));
  }

  public void resume() {
    resumeWith(DebugCommand.RUN);
  }

  public void stepInto() {
    resumeWith(DebugCommand.STEP_INTO);
  }

  public void stepOver() {
    resumeWith(DebugCommand.STEP_OVER);
  }

  public void stepReturn() {
    resumeWith(DebugCommand.STEP_RET);
  }

  private void resumeWith(DebugCommand command) {
    // Commands are sent only while suspended. Otherwise the request is logged and nothing reaches
    // the client.
    if (!isSuspended()) {
      logError(Messages.GebDebugTarget_NotSusp);
    } else {
      // RUN uses the dedicated resume call. All step commands go through sendCommand.
      DebugResponse response = command == DebugCommand.RUN
          ? getController().resume()
          : getController().sendCommand(command);
      if (!response.isOk())
        logError(MessageFormat.format(Messages.GebDebugTarget_ErrResum, command, response.getMessage()));
    }
  }

  @Override
  // handles events from the debug client (during execution)
  public void handleEvent(RunnerEvent event) {
    // Every handler failure is caught and printed here, so an exception never reaches the code
    // delivering the event.
    try {
      RunSession.info("DebugTarget handling ev ", event.eventType, System.identityHashCode(event));
      switch (event.eventType) {
        case INIT -> handleStarted(event.getToken(), event.isSuspended(), event.getMessage());
        case ENDED -> handleTerminate(event.getEndMessage());
        case SUSPENDED -> handleSuspend(event.getSuspendCause(), event.getLocation());
        case RESUMED -> handleStepRequest(event.getResumeCause());
        case VARSREPORT -> handleChange(event.getPreamble(), event);
        default -> RunSession.info(Messages.GebDebugTarget_NoEventType, event.eventType);
      }
    } catch (Exception e) {
        System.err.println("error: " + e);
        e.printStackTrace();
    }
  }

  private void handleStarted(String id, boolean suspended, String message) {
    // A mismatched session id is only logged and startup continues. The interpreter sends the
    // project name, a device binary the digest it was built with.
    RunSession runSession = context.getSession();
    String sessionId = runSession instanceof InterpSession ? runSession.name : runSession.getCompiledName();
    if (!id.equals(sessionId))
      logError("id does not coincide - perhaps you need to recompile and re run ("+id+" != "+sessionId+")");

    logMessage("Program started - "+message);

    // The suspend event is fired before initialize and before any automatic resume. If the program
    // starts suspended, it is then stepped into or resumed according to stepIntoOnStart.
    fireSuspend(DebugEvent.UNSPECIFIED);

    try {
      initialize();
    if (suspended) {
        if (session.stepIntoOnStart)
            stepInto();
        else
            resume();
    }
    } catch (Exception e) {
        throwCoreException("error initializing", e);
    }
  }

  private void handleStepRequest(ResumeCause cause) {
    // The single root thread is created lazily on the first resume or suspend event. Until then
    // getThreadArray returns an empty array and cleanup skips the thread.
    if (rootThread == null) {
        rootThread = new GebThread(this);
        rootThread.init();
    }

    // The breakpoint is cleared on every resume so that a running thread never keeps reporting the
    // breakpoint it last stopped at.
    rootThread.setBreakpoint(null);

    rootThread.resumed(toStepDetail(cause));
  }

  /**
   * Causes without a mapping give 0, which is DebugEvent.UNSPECIFIED.
   */
  protected static int toStepDetail(ResumeCause cause) {
    return switch (cause) {
        case STEP_OVER -> DebugEvent.STEP_OVER;
        case STEP_INTO -> DebugEvent.STEP_INTO;
        case STEP_RETURN -> DebugEvent.STEP_RETURN;
        case CLIENT_REQ -> DebugEvent.CLIENT_REQUEST;
        default -> 0;
    };
  }

  private void handleSuspend(SuspendCause cause, SourceLocNum location) {
    if (rootThread == null) {
        rootThread = new GebThread(this);
        rootThread.init();
    }
    // This is cleared first so that a suspend caused by a step or a client request carries no
    // breakpoint. Only a BREAKPOINT suspend whose location matches sets one again.
    rootThread.setBreakpoint(null);

    if (cause == SuspendCause.BREAKPOINT) {
        SourceLoc sourceLoc = SourceLoc.fromLocation(context.getSession().scopes, location);

        IBreakpoint[] breakpoints = getBreakpoints();
        for (int i = 0; i < breakpoints.length; i++) {

            if (supportsBreakpoint(breakpoints[i])) {
                GebLineBreakpoint fBreakpoint = (GebLineBreakpoint) breakpoints[i];
                if (fBreakpoint.matches(sourceLoc.projectName, sourceLoc.uri, sourceLoc.lineNum)) {
                    rootThread.setBreakpoint(fBreakpoint);
                    // The first matching breakpoint wins. Others at the same location are not
                    // reported.
                    break;
                }
            }
        }
    }

    rootThread.suspended(toSuspendDetail(cause));
  }

  protected IBreakpoint[] getBreakpoints() {
    return org.eclipse.debug.core.DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(getModelIdentifier());
  }

  /**
   * All three step-end causes collapse to STEP_END, so listeners cannot tell which step finished.
   */
  protected static int toSuspendDetail(SuspendCause cause) {
    return switch (cause) {
        case BREAKPOINT -> DebugEvent.BREAKPOINT;
        case END_STEP_OVER, END_STEP_INTO, END_STEP_RETURN -> DebugEvent.STEP_END;
        case CLIENT_REQ -> DebugEvent.CLIENT_REQUEST;
        default -> 0;
    };
  }

  protected void abort(String message) {
    try {
      // Failures while terminating are ignored so that cleanup always runs and the terminate event
      // is fired.
      if (canTerminate())
        terminate();
    } catch (Exception e) {
      // ignore
    }
    cleanup();
  }

  protected void cleanup() {
    org.eclipse.debug.core.DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);
    if (rootThread != null)
      rootThread.terminated();

    fireTerminate();
  }

  private void handleTerminate(String message) {
    cleanup();
  }

  private void handleChange(ReportHeader header, RunnerEvent event) {
    // Every variable report is turned into one model-specific event on the root thread, with the
    // controller as source.
    if (rootThread != null)
      rootThread.fireEvent(new DebugEvent(getController(), DebugEvent.MODEL_SPECIFIC, 1));
  }

  /**
   * At the start of the run, before it is resumed: the target follows the breakpoints from now on,
   * and those already set on its project's files go to the runner.
   */
  protected void initialize() {
    org.eclipse.debug.core.DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
    for (IBreakpoint breakpoint : getBreakpoints())
      breakpointAdded(breakpoint);
  }

  public IValue[] getVariables() {
    throw new GebException("Unimplemented!"); //$NON-NLS-1$
  }

  protected List<StackFrame> getVariableList() {
    return getController().getStackFrames();
  }

  public long getSequence() {
    return sequence;
  }

  protected GebValue retrieveVariable(String valueId, int c) throws DebugException {
     try {
      return getController().getValueByIndex(valueId, c, this);
    }
    catch (RuntimeException e) {
        throw newDebugException(MessageFormat.format(Messages.GebDebugTarget_ErrRetrVar, valueId), e);
    }
  }

  protected void invalidateVariable(int index) throws DebugException {
    try {
      StackFrame frame = getVariableList().get(index);
      ScopeKey key = ScopeKey.fromFrame(frame);
      getController().ensureLoaded(key, this);
    }
    catch (RuntimeException e) {
        throw newDebugException("error invalidateVariablesValue", e);
    }
  }

  protected GebValue retrieveValue(String valueId, int c) throws DebugException {
    try {
      return getController().getValueByIndex(valueId, c, this);
    }
    catch (RuntimeException e) {
        throw newDebugException(MessageFormat.format(Messages.GebDebugTarget_ErrRetrVar, valueId), e);
    }
  }


  public static Status createStatus(String message, Exception e)
  {
    if (e== null)
      return new Status(IStatus.ERROR, "com.garrezo.core.ID", message);
    // A null message falls back to the exception's message. Without an exception the status has no
    // cause.
    return new Status(IStatus.ERROR, "com.garrezo.core.ID", (message==null)?e.getMessage():message, e);
  }

  protected void logError(String message)
  {
      System.err.println("GebDebugTarget.logError: "+message);
  }

  protected void logMessage(String message) {
      System.out.println("GebDebugTarget.logMsg: "+message);
  }

  public static DebugException newDebugException(String message, Exception e) {
    return new DebugException(new Status(IStatus.ERROR, "com.garrezo.core.ID", 5013, message, e));
  }

@Override
public IThread[] getThreads() {
	return 	getThreadArray();
}

@Override
public IDebugTarget getDebugTarget() {
	return this.getModel();
}

}
