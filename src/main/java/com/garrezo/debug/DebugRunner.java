/*
 * Runs compiled IEC 61131 programs in fixed-length cycles. In debug mode it also serves a client
 * over a request socket and an event socket. run() calls startRunner, which builds the global
 * scope instance, opens the sockets, starts the request reader and, while suspended, waits in
 * awaitRequests. runProgramLoop then runs each program once per cycle, drains queued requests
 * between programs, sends variable reports and sleeps out the rest of the cycle. shutdown, reached
 * from run's finally, flushes output, sends the end status and closes the sockets. runState is
 * shared by every path; currentExecution is set only while one program runs, and the step and
 * stack commands read it.
 */
package com.garrezo.debug;

import com.garrezo.core.FloodPreventer;
import com.garrezo.core.GebException;
import com.garrezo.core.GebFatalException;
import com.garrezo.graphmodel.PouWithTopology;
import com.garrezo.iec61131.compiler.CompilerSymbols;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.run.Controllable;
import com.garrezo.iec61131.run.ExpressionInstance;
import com.garrezo.iec61131.run.ForcedVariables;
import com.garrezo.iec61131.run.FunctionInstance;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnable;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.NativeFunctionRunner;
import com.garrezo.iec61131.run.OnceStatement;
import com.garrezo.iec61131.run.RunnerTimeManager;
import com.garrezo.iec61131.run.ScopeInstance;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.value.ArrayValue;
import com.garrezo.iec61131.value.DateAndTimeValue;
import com.garrezo.iec61131.value.DateValue;
import com.garrezo.iec61131.value.StructValue2;
import com.garrezo.iec61131.value.StructValue3;
import com.garrezo.iec61131.value.TimeOfDayValue;
import com.garrezo.iec61131.value.TimeValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.IndexedMap;
import com.garrezo.util.StringUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DebugRunner implements Runnable {
	private final static int EVENT_QUEUE_LIMIT = 600;
	private final static int DEFAULT_TIMEOUT_MS = 12000;

	private final static boolean debugEnabled = true;
	private final RunSession project;
	private final ModuleScope rootScope;
	public final RunnerTimeManager timeManager;
	private final String projectName;
	/**
	 * shutdown waits waitTimeoutMs / 5 for the request reader thread to end, so the default of
	 * 10000 gives 2000 ms; setCycleTimeout changes it.
	 */
	private int waitTimeoutMs = 10000;

	/**
	 * Holds the breakpoints, keyed by module name, file URI text and line; toggleBreakpoint and
	 * setBreakpointAt fill it, and hasBreakpoint and canStopAt query it.
	 */
	private final ForcedVariables breakpointManager;
	/**
	 * Carries the phase, the suspended flag, the step level, the end cause and message, and the
	 * time of the last client request.
	 */
	SessionState runState = new SessionState();
	private final long startTimeMillis = System.currentTimeMillis();
	private boolean started = false;
	private IecRunnerThread globalExecution;
	private List<OnceStatement> programRunners = new ArrayList<>();
	private ScopeInstance globalContext;
	/**
	 * Non-null only inside runProgramOnce, which refuses to start while it is set, so at most one
	 * program executes at a time.
	 */
	private IecRunnerThread currentExecution = null;
	/**
	 * Built on the first dumpGlobalState call and then reused.
	 */
	private StringBuilder globalDump = null;
	/**
	 * If no request has been processed for more than 7500 ms, isClientTimedOut reports a timeout
	 * and the session ends with CLIENT_TIMEOUT.
	 */
	private static final long clientTimeoutMs = 7500L;
	/**
	 * Encodes every response and event; the constructor sets it to big-endian.
	 */
	Cbor protocol;

	/**
	 * Its monitor is held while requests are drained, and awaitRequests waits on it with a 500 ms
	 * cap.
	 */
	public LinkedList<DebugRequest> requestQueue = new LinkedList<>();
	public DebugCommand currentCommand = DebugCommand.UNKNOWN;
	private boolean debugMode;
	protected OutErrStreamPrinter output = new ConsoleOutput();
	/**
	 * -1 means not read yet; getAssertErrors fills it on the first call and keeps it.
	 */
	private int assertErrorCount = -1;
	private long runDurationMs;
	private Controllable listener;
	private final DebugSession settings;
	/** limits the number of auto sent variables reports */
	private FloodPreventer eventThrottle = new FloodPreventer(50d);
	private String lastMessage = null;

	/**
	 * Sockets are created only in debug mode; otherwise sockets stays null, and getEventPort and
	 * getRequestPort return -1.
	 */
	public DebugRunner(RunSession context, DebugSession settings) {

		super();
		this.project = context;
		this.rootScope = context.getProjectScope();
		this.projectName = context.getCompiled().projectName;
		this.breakpointManager = new ForcedVariables(rootScope);
		debugMode = context.debugMode;
		protocol = new Cbor();
		protocol.setBigEndian(true);

		this.settings = settings;
		timeManager = new RunnerTimeManager(true, settings.cycleTimeMs);
		sockets = debugMode ? new DebugSockets(this, 0, 0) : null;
	}

	/**
	 * Returns at once outside debug mode and otherwise handles queued requests oldest first;
	 * callers hold the requestQueue lock.
	 */
	protected void drainRequests() {

		if (!isDebugMode()) {
			return;
		}
		while (!requestQueue.isEmpty()) {
			DebugRequest request = null;
			// Once the session is finished, any queued requests are dropped unprocessed rather
			// than handled.
			if (runState.isFinished()) {
				requestQueue.clear();
			}
			if (!requestQueue.isEmpty()) {
				request = requestQueue.removeFirst();
			}
			if (request == null) {
				return;
			}
			processRequest(request);
		}
	}

	/**
	 * Example: last request at t, now t + 8000 gives 8000 > 7500, so true. Outside debug mode this
	 * is never true.
	 */
	boolean isClientTimedOut() {
		if (!debugMode) {
			return false;
		}
		if (System.currentTimeMillis() - runState.timestamp > DebugRunner.clientTimeoutMs) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false without any response when the session is finished, not started or not open;
	 * otherwise exactly one response is sent and its isOk() is returned.
	 */
	protected boolean processRequest(DebugRequest req) {
		if (runState.isFinished() || runState.getPhase() == SessionPhase.NOT_STARTED || !isSessionOpen()) {
			return false;
		}
		RunSession.traceFormat("Processing request {0} {1}", req, System.identityHashCode(req));
		DebugCommand cmd = req.type;
		// Every processed request, an ALIVE one included, refreshes the timestamp that
		// isClientTimedOut checks, which keeps a quiet client from timing out.
		runState.timestamp = System.currentTimeMillis();
		currentCommand = req.type;
		if (cmd != DebugCommand.ALIVE) {
			RunSession.trace(Messages.IecRunner_ProcessingReq, req, " status=", runState);
		}

		DebugResponse resp = new DebugResponse(req.type);

		do {
			// Stepping and resume commands are only accepted while suspended; otherwise the client
			// gets an error response and nothing changes.
			if (cmd.isExecutionControl() && !runState.isSuspendedPending()) {
				return sendResponse(resp.withMessage(Messages.IecRunner_CmdNotSusp));
			}
			// Commands that need a stack are refused unless a program is running, which
			// runProgramOnce marks with setInPou.
			if (cmd.needsStackDepth() && !runState.isInPou()) {
				return sendResponse(resp.withMessage(Messages.IecRunner_CmdNotPou));
			}
			switch (cmd) {
			case BR_SET:
			case BR_CLEAR:
				toggleBreakpoint(cmd == DebugCommand.BR_SET, req.frame);

				break;
			case STEP_INTO:
			case STEP_OVER:
			case STEP_RET:
			case RUN:
				if (cmd == DebugCommand.STEP_OVER) {
					// STEP_OVER records the current stack depth and STEP_RET records one less. At
					// depth 3 that gives 3 and 2. STEP_INTO uses Integer.MAX_VALUE, which is above
					// any real depth. RUN clears stepLevel, so it runs to the next breakpoint.
					runState.stepLevel = getStackDepth();
				} else if (cmd == DebugCommand.STEP_INTO) {
					runState.stepLevel = Integer.MAX_VALUE;

				} else if (cmd == DebugCommand.STEP_RET) {
					runState.stepLevel = getStackDepth() - 1;
				} else {
					runState.clearStepLevel();
				}
				// Clearing the suspended flag lets the wait loop in awaitRequests end, and
				// execution continues.
				runState.setSuspended(false);
				break;
			case SUSPEND:
				// SUSPEND sets the same step level as STEP_INTO but leaves the suspended flag as
				// it is.
				runState.stepLevel = Integer.MAX_VALUE;
				break;
			case STACK: {
				// With no program running the reply carries no frames.
				List<SourceLocNum> framesInfo = currentExecution != null ? currentExecution.getStackFrameInfos()
						: Collections.EMPTY_LIST;
				for (SourceLocNum frameInfo : framesInfo) {
					resp.addFrame(frameInfo);
				}

				if (!framesInfo.isEmpty()) {
					RunSession.trace(Messages.IecRunner_StackFras, framesInfo.size(), framesInfo.get(0),
							framesInfo.get(framesInfo.size() - 1));
				}
				break;
			}
			case END:
				// Only marks the session for ending with CLIENT_REQ; the run loops notice it
				// through isStopRequested.
				reportClientRequest(Messages.IecRunner_TermHostReq);
				break;

			case PRINT_VARS:
				break;
			case ALIVE:
				break;

			case VARS:
				// Where code 9 marks a report taken at a suspension; sendDumpResponse never
				// throttles that code.
				resp.frameInfo = new ReportHeader();
				resp.frameInfo.where = 9;
				// The frame at req.offset is written into resp, so the variables travel in this
				// response and not as an event.
				currentExecution.dumpStackFrame(req.offset, resp);
				break;

			case WRITE_VAR:
				currentExecution.writeVariable(req.offset, req.varNum, req.value, resp);
				break;

			case UNKNOWN:
				break;

			default:
				resp.withMessage(Messages.IecRunner_UnkCom);
			}
			break;
		} while (false);
		// Commands that change nothing, such as ALIVE, still get a response.
		return sendResponse(resp);
	}

	/**
	 * sends a response back to the client
	 *
	 * @return resp.isOk()
	 */
	private boolean sendResponse(DebugResponse resp) {
		try {
			DebugMessage msg = resp.toMessage(protocol);
			int n = msg.writeTo(sockets.requestWriter);
			RunSession.trace("sending response 2 ", msg, " bytes:", n);
		} catch (IOException e) {
			RunSession.trace("IOException " + e.getMessage());
			runState.markForEnding(MessageFormat.format("comm error responding to message {0}", e.getMessage()),
					EndReason.BROKEN_COMM);
		} catch (Exception e) {
			RunSession.trace("Exception " + e.getMessage());
			runState.markForEnding("fatal error writing to req stream, ending", EndReason.BROKEN_COMM);

		}
		return resp.isOk();
	}

	public void sendStopEvent(SuspendCause why, SourceLocNum srcLoc) {
		if (!isSessionOpen()) {
			return;
		}
		// srcLoc is dereferenced, so it must be non-null.
		RunnerEvent event = RunnerEvent.suspended(protocol, why, srcLoc.projectNum, srcLoc.fileNum, srcLoc.lineNum,
				srcLoc.pouId);
		writeEvent(event);
	}

	public void sendOutputEvent(String output, boolean trace, String extraInfo) {
		if (!isSessionOpen()) {
			return;
		}
		RunnerEvent event = RunnerEvent.init(protocol, output, trace, extraInfo);
		writeEvent(event);
	}

	public boolean sendDumpResponse(ReportHeader header, DebugValue entriesElement) {
		if (!isSessionOpen()) {
			return false;
		}
		// Variable reports are throttled, except those at a suspension (where 9), which the client
		// always takes. When the throttle refuses, nothing is sent and false is returned.
		if (header.where != 9 && !eventThrottle.allow()) {
			return false;
		}
		RunnerEvent event = RunnerEvent.varsReport(protocol, header, entriesElement);
		writeEvent(event);
		return true;
	}

	/**
	 * Wrapped in runQuietly, so a failure while building or writing the end event cannot escape
	 * shutdown.
	 */
	public void sendStatusEvent(EndReason why, String msg) {
		if (!isSessionOpen()) {
			return;
		}
		CommonUtils.runQuietly(() -> {
			RunnerEvent event = RunnerEvent.endedWith(protocol, why, msg);
			writeEvent(event);
		});
	}

	public void sendRunEvent(ResumeCause why) {
		if (!isSessionOpen()) {
			return;
		}
		RunnerEvent event = RunnerEvent.resumed(protocol, why);
		writeEvent(event);
	}

	/**
	 * Writing inside the eventWriter lock keeps events written from different threads from mixing
	 * their bytes. An IOException ends the session with BROKEN_COMM; any other error ends it with
	 * ERROR_TARGET, or BROKEN_COMM if the session was already finished.
	 */
	public void writeEvent(RunnerEvent event) {
		if (!isSessionOpen()) {
			RunSession.trace("events are not sent on this  state " + runState);
			return;
		}
		try {
			synchronized (sockets.eventWriter) {
				int nw = event.writeTo(sockets.eventWriter);
				RunSession.trace("sending event: [", event.eventType, "] bytes=" + nw);
			}
		} catch (IOException e) {
			runState.markForEnding(MessageFormat.format("comm error sending event: {0}", e.getMessage()),
					EndReason.BROKEN_COMM);
		} catch (Exception e) {
			runState.markForEnding("error sending event: " + e.getMessage(),
					runState.isFinished() ? EndReason.BROKEN_COMM : EndReason.ERROR_TARGET);
		}
	}

	/**
	 * Returns 0 when no program runs; STEP_RET then records -1.
	 */
	private int getStackDepth() {
		return currentExecution != null ? currentExecution.getStackDepth() : 0;
	}

	public void logDebug(Object... objects) {
		logIfTracing(true, false, objects);
	}

	/**
	 * Prints only when the console flag is set and traceLevel is above 1, prefixing the text with
	 * #.
	 */
	private void logIfTracing(boolean console, boolean file, Object... params) {
		if (console && settings.traceLevel > 1) {
			CharSequence s = StringUtils.concat(params);
			if (console && settings.traceLevel > 1) {
				printLineToLog("#" + s);
			}
		}
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public RunSession getContext() {
		return project;
	}

	/**
	 * Must be called once, in phase NOT_STARTED, or it throws. The global scope instance is
	 * created and run first, because program instances later take globalContext as their parent.
	 * The listener is paused here and resumed in shutdown.
	 */
	private void startRunner() {
		if (runState.getPhase() != SessionPhase.NOT_STARTED) {
			throw new GebException("already started??");
		}

		runState.setInPou(false);
		if (listener != null) {
			listener.pause();
		}
		globalContext = new ScopeInstance(rootScope, project.name);
		globalExecution = createExecution(globalContext, Messages.IecRunner_GlobaScope);
		globalExecution.runThread();
		if (isDebugMode() && !isStopRequested()) {
			// A failed open leaves the phase unchanged here; the run continues below unless a stop
			// was requested.
			boolean opened = sockets.open();

			RunSession.trace(Messages.IecRunner_SocketsInit, opened);
			if (opened) {
				runState.markRunning();
			}
		}
		if (isStopRequested()) {
			return;
		}
		// In debug mode the run starts suspended, so no program runs until the client sends RUN or
		// a step command, and breakpoints can be set first.
		runState.setSuspended(isDebugMode());
		runState.markRunning();

		runState.timestamp = System.currentTimeMillis();

		if (isSessionOpen()) {
			// The reader thread is started only for an open session and feeds client requests for
			// processing.
			requestThread = new RequestReaderThread(this, sockets.requestInput);
			requestThread.start();
			sendOutputEvent(projectName, runState.isSuspendedPending(), Messages.IecRunner_IntrStarted);
			// Blocks until the client resumes, a stop is requested or the client times out.
			awaitRequests();
			if (!isStopRequested()) {
				// FIRST_RUN is sent only when the wait ended by a resume and not by a stop.
				sendRunEvent(ResumeCause.FIRST_RUN);
			}
		}

	}

	/**
	 * wait(500) releases the requestQueue lock while waiting, so the loop wakes at least every 500
	 * ms to drain requests and check the timeout. Example: a client silent for more than 7.5 s
	 * while suspended marks the session for ending, and the loop exits.
	 */
	public void awaitRequests() {
		synchronized (requestQueue) {
			drainRequests();
			while (runState.isSuspendedPending() && !isStopRequested()) {
				try {
					requestQueue.wait(500L);
				} catch (InterruptedException e) {
					RunSession.trace("interrupted exeption? ", e);
				}
				drainRequests();

				if (isClientTimedOut()) {
					runState.markForEnding(Messages.IecRunner_SuspAborted, EndReason.CLIENT_TIMEOUT);
				}
			}
		}
	}

	/**
	 * Only the instance and this runner are handed to the new runner thread.
	 */
	private IecRunnerThread createExecution(IecInstance instance, String label) {
		return new IecRunnerThread(instance, null, this);
	}

	/**
	 * Creates a new program instance under globalContext on every call, so startRunner must have
	 * run first.
	 */
	private OnceStatement findProgramRunner(Program program) {
		return (OnceStatement) IecInstance.create(program, globalContext);
	}

	/**
	 * runs the given program once and reports the "once" variables
	 *
	 * @return false if execution failed or a stop was requested
	 */
	private boolean runProgramOnce(OnceStatement progInstance) {
		if (currentExecution != null) {
			throw new ValueRangeError(Messages.IecRunner_OtherRunning);
		}
		if (isStopRequested()) {
			return false;
		}
		boolean ok = false;
		logDebug(MessageFormat.format(Messages.IecRunner_StartingOnce,
				progInstance.getDataType2().getName()));
		RunSession.traceFormat(Messages.IecRunner_StartingExec, progInstance.getDataType2().getName(), getElapsedMs());
		currentExecution = createExecution(progInstance,
				"Iec pou: " + progInstance.getDataType2().getName());
		// Marks that a program is running, so stack commands are accepted; the finally block
		// clears it together with currentExecution, even when the run throws.
		runState.setInPou(true);
		try {
			currentExecution.runThread();
			RunSession.trace(Messages.IecRunner_EndedExec, progInstance.getDataType2().getName(), ", ", getElapsedMs(),
					" ms");
			// A run counts as failed when a stop was requested during it.
			ok = !isStopRequested();
			if (ok) {
				logDebug(MessageFormat.format(Messages.IecRunner_FinishedOnce,
						progInstance.getDataType2().getName()));
				if (isSessionOpen()) {
					// With where code 10, shouldStopAt returns true only for what code 4, so after
					// a single program run only the ladder state is sent; the global and program
					// variable checks are false here.
					if (shouldStopAt(4, 10, progInstance)) {
						sendLadderState(10, progInstance, currentExecution);
					}
					if (shouldStopAt(2, 10, progInstance)) {
						sendGlobalVars(10);
					}
					if (shouldStopAt(1, 10, progInstance)) {
						sendProgramVars(10);
					}
				}

			}
		} catch (RuntimeException e) {

			throw e;
		} finally {
			runState.setInPou(false);
			currentExecution = null;
		}
		return ok;
	}

	@Override
	public void run() {
		RunSession.trace("starting iecRunner programs) debug=", isDebugMode());
		long startTime = System.currentTimeMillis();
		try {
			startRunner();
			runProgramLoop();
			// The run duration is recorded only when both phases return normally.
			runDurationMs = System.currentTimeMillis() - startTime;
		} catch (RuntimeException e) {
			CommonUtils.logError(Messages.IecRunner_UnexpSim, e);
			runState.markFatal(Messages.IecRunner_Unexp + e.getMessage());

		} finally {
			CommonUtils.runQuietly(() -> shutdown());
			if (!runState.isNormalEnd()) {
				printLineToLog(runState.hasMessage() ? runState.getMessage() : Messages.IecRunner_Termin);
				printLineToLog(Messages.IecRunner_State + runState.getPhase() + " " + Messages.IecRunner_endCause
						+ runState.getCause());
			}
		}
	}

	/**
	 * Runs the named program if settings name one that exists, and otherwise all programs of the
	 * root scope, in sorted order, one instance each, cycle after cycle until a stop or the cycle
	 * limit.
	 */
	private void runProgramLoop() {
		List<Program> programsToRun = new ArrayList<>();
		// refuse to run when the settings report a problem with the library
		String codeError = settings.validate(project.getProjectScope().getRegistry());
		if (StringUtils.isNotEmpty(codeError)) {
			throw new RuntimeException(codeError);
		}
		Program prog = null;
		// A program name that is not found falls back to running all programs.
		if (StringUtils.isNotEmpty(settings.programName)) {
			prog = rootScope.getProgram(settings.programName);
		}
		if (prog != null) {
			programsToRun.add(prog);
		} else {
			programsToRun.addAll(rootScope.getPrograms());
		}
		if (programsToRun.isEmpty()) {
			// With no programs the session is marked for ending, so atEnd starts true and no cycle
			// runs.
			runState.markForEnding(Messages.IecRunner_NoProgs, EndReason.ERROR_TARGET);
			printLineToLog(Messages.IecRunner_NoProgsToRun);
		}

		Collections.sort(programsToRun);

		programRunners.clear();
		for (Iterator<Program> iterator = programsToRun.iterator(); iterator.hasNext();) {
			prog = iterator.next();
			OnceStatement pruns = findProgramRunner(prog);
			programRunners.add(pruns);
		}
		boolean running = true;
		// Starting at 1 makes maxCycles 3 run exactly three cycles: after cycles 1 and 2 the check
		// 1 >= 3 and 2 >= 3 fails, and after cycle 3 it succeeds. maxCycles 0 or less means no
		// limit.
		int completedLoops = 1;
		boolean atEnd = isStopRequested();
		try {

			while (running && !atEnd) {
				// The deadline is fixed before the programs run, so their run time counts toward
				// the cycle. Example: cycleTimeMs 100 and programs taking 30 ms leave about 70 ms
				// of sleep.
				long loopLimit = System.currentTimeMillis() + settings.cycleTimeMs;
				for (Iterator<OnceStatement> iterator = programRunners.iterator(); iterator
						.hasNext();) {
					if (isStopRequested()) {
						break;
					}
					OnceStatement progInstance = iterator.next();
					running = false;
					running = runProgramOnce(progInstance);
					if (!running) {
						// A failed program run also ends the whole session with ERROR_TARGET.
						runState.markForEnding(
								MessageFormat.format(Messages.IecRunner_ProgHadPro,
										progInstance.getElement().getName()),
								EndReason.ERROR_TARGET);
					}

					synchronized (requestQueue) {
						// Draining between programs lets client requests, such as breakpoint
						// changes or END, take effect without waiting for the end of the cycle.
						drainRequests();
					}
				}
				if (isSessionOpen()) {
					// Where code 12 marks the end of a full cycle, which is when the located and
					// the global variables are reported.
					if (shouldStopAt(1, 12, null)) {
						sendProgramVars(12);
					}
					if (shouldStopAt(2, 12, null)) {
						sendGlobalVars(12);
					}
				}

				if (isClientTimedOut()) {
					runState.markForEnding(Messages.IecRunner_DyingDead, EndReason.CLIENT_TIMEOUT);
				}

				// Advances the runtime clock once per cycle, after all programs have run.
				timeManager.newCycle();
				atEnd = !running || (settings.maxCycles > 0 && completedLoops >= settings.maxCycles)
						|| isStopRequested();
				// wait out the rest of the cycle
				while (!atEnd && !CommonUtils.sleepUpTo(loopLimit, 20)) {
					atEnd = isStopRequested();
				}
				completedLoops++;
			}
			// The dump text is built once by dumpGlobalState from the final values.
			if (settings.dumpVarsAtEnd) {
				printLine(
						"### " + MessageFormat.format(Messages.IecRunner_DoneVars, rootScope.getModuleName()));
				print(String.valueOf(dumpGlobalState()));
				printLine("### " + Messages.IecRunner_Done1);
			} else {
				printLine(MessageFormat.format(Messages.IecRunner_Done, rootScope.getModuleName()));
			}

		} catch (GebFatalException ge) {
			runState.markFatal(ge.getMessage());
		} catch (RuntimeException e) {

			CommonUtils.logError(Messages.IecRunner_Unexp, e);
			runState.markFatal(Messages.IecRunner_Unexp + e.getMessage());

		} finally {

			// NORMAL_END is set only when no stop was requested earlier, so an earlier end cause
			// is not replaced.
			if (!isStopRequested()) {
				runState.markForEnding("", EndReason.NORMAL_END);
			}

		}
	}

	/**
	 * sends a dump of the global variables
	 */
	public boolean sendGlobalVars(int where) {
		try {
			ReportHeader frameInfo = new ReportHeader();
			// pouId -1 marks the global variables report and -2 the located (AT) variables report. The what codes
			// match those in shouldStopAt.
			frameInfo.pouId = -1;
			frameInfo.moduleNum = -1;
			frameInfo.what = 2;
			frameInfo.where = where;
			DebugValue dump = DebugValue.newMap();
			Map<DebugValue, DebugValue> entries = dump.getMapEntries();
			CompilerSymbols globalSyms = project.getCompiled().getSymbolTable();
			for (String name : globalSyms.getSymbolNames()) {

				Variable var = globalSyms.getScope().findVariable(name);
				if (var.hasLocation()) {
					continue;
				}
				// The value is read from the live global scope instance, so the report shows its
				// current contents.
				Value val0 = globalContext.getVariable(var.getName()).getValue();
				DebugValue val = dumpValue(val0, 0);
				entries.put(DebugValue.ofLong(globalSyms.getSymbolNames().indexOf(name)), val);
			}
			// send even if empty

			return sendDumpResponse(frameInfo, dump);
		} catch (RuntimeException e) {
			// A failure is printed to the error stream and returns false, and the run loop goes
			// on.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reports the located (AT) variables under pouId -2 and what code 1, each read from the global
	 * scope through its location's sanitized name.
	 */
	public boolean sendProgramVars(int where) {
		try {
			ReportHeader frameInfo = new ReportHeader();
			frameInfo.pouId = -2;
			frameInfo.moduleNum = -1;
			frameInfo.what = 1;
			frameInfo.where = where;
			DebugValue dump = DebugValue.newMap();
			Map<DebugValue, DebugValue> entries = dump.getMapEntries();
			// Located variables, keyed by the position of their address in the symbol table, as the
			// client reads them.
			IndexedMap<String, Set<Variable>> located = project.getCompiled().getSymbolTable().getVariablesByKey();
			for (String address : located.getKeyList()) {

				// When several variables map to one address, only the first one the set yields is
				// read.
				Variable var = located.get(address).iterator().next();
				Value val0 = globalContext.getScopeVariable(var.getLocation().sanitizedName).getValue();
				DebugValue val = dumpValue(val0, 0);
				entries.put(DebugValue.ofLong(located.indexOf(address)), val);
			}
			// send even if empty

			return sendDumpResponse(frameInfo, dump);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null on success, or the error text from the scope, which is also logged.
	 */
	public String setVariable(String name, String value) {
		String error = globalContext.setVariable(name, value);
		if (error != null) {
			CommonUtils.log("error setting at var:" + error);
		}
		return error;
	}

	/**
	 * For a program instance with a topology, evaluates each link group's expression in the given
	 * runner thread and sends the values keyed by the negated group id; example: group 5 becomes
	 * key -5. Any other instance returns false.
	 */
	public boolean sendLadderState(int where, IecInstance iecInstance, IecRunnerThread iecRunnerThread) {
		try {
			if (iecInstance != null && iecInstance instanceof FunctionInstance) {
				FunctionInstance finst = (FunctionInstance) iecInstance;
				Pou fun = finst.getFunctionType();
				// Only POUs for which isProgram holds and that have a topology declaration
				// produce a ladder report. All others return false.
				if (!fun.isProgram()) {
					return false;
				}
				TopologyContext topoEditor = fun.getTopology();
				if (topoEditor == null) {
					return false;
				}

				ReportHeader frameInfo = new ReportHeader();
				frameInfo.where = where;
				frameInfo.what = 4;
				frameInfo.pouId = fun.getPouIndex();
				frameInfo.moduleNum = fun.getScope().getModule().moduleId;
				DebugValue entriesElement = DebugValue.newMap();
				Map<DebugValue, DebugValue> entries = entriesElement.getMapEntries();

				for (PouWithTopology.LinksGroup group : topoEditor.getLinkGroupList()) {

					if (group.isLeftRail()) {
						// Left-rail groups are not evaluated and are always reported as 1.
						entries.put(DebugValue.ofLong(-group.getId()), DebugValue.ofLong(1L));
						continue;
					}

					Expression expr = topoEditor.getExpressions().get(group.getId());
					ExpressionInstance test = (ExpressionInstance) finst.createChild(expr);
					// The expression is evaluated now, after the program run, so it sees the
					// values that run left behind.
					iecRunnerThread.execute(test);
					Value val = test.getValue();
					// A group whose expression gives no value is left out of the report.
					if (val == null) {
						CommonUtils.log("no value for exp " + expr);
						continue;
					}
					DebugValue dmp = dumpValue(val, 0);
					entries.put(DebugValue.ofLong(-group.getId()), dmp);
				}

				// send even if empty

				return sendDumpResponse(frameInfo, entriesElement);
			}
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** ends the session: flushes the output, reports the end cause and closes the debug sockets */
	protected void shutdown() {
		// A second call after the session ended does nothing.
		if (runState.getPhase() == SessionPhase.ENDED) {
			return;
		}
		if (!isStopRequested()) {
			RunSession.traceFormat(Messages.IecRunner_CloseNotEnd, runState.getPhase());
		}

		CommonUtils.runQuietly(() -> output.getOut().flush());
		CommonUtils.runQuietly(() -> output.getErr().flush());
		// The status event is sent before markEnded, since writing needs the session to still
		// count as open.
		sendStatusEvent(runState.getCause(), runState.getMessage());
		runState.markEnded();
		if (isDebugMode()) {
			CommonUtils.runQuietly(() -> sockets.closeAll());
		}

		if (listener != null) {
			listener.resume();
		}
		currentExecution = null;
		boolean killedReq = true;
		if (isDebugMode()) {
			// Outside debug mode no reader thread exists and no wait happens.
			killedReq = CommonUtils.awaitThreadEnd(requestThread, waitTimeoutMs / 5);
		}
		if (!killedReq) {
			RunSession.trace("error waiting reqThread threads to die  req=", requestThread);
		}
		if (isDebugMode()) {
			RunSession.trace("Ended reqThread alive? ", requestThread);
		}

	}

	/**
	 * The text is built on the first call; later calls return the same builder, even if values
	 * have changed since.
	 */
	public StringBuilder dumpGlobalState() {
		if (globalDump == null) {
			globalDump = new StringBuilder();
			globalDump.append("---Global");
			globalDump.append(globalContext.getValue().formatIndented(0));
			globalDump.append("\n");
			for (Iterator<OnceStatement> iterator = programRunners.iterator(); iterator
					.hasNext();) {
				OnceStatement runner = iterator.next();
				globalDump.append("----" + runner.getDataType2().getName());
				globalDump.append(runner.getValue().formatIndented(0));
				globalDump.append("\n");
			}
			globalDump.append("--\n");
		}
		return globalDump;
	}

	private final DebugSockets sockets;
	private RequestReaderThread requestThread;

	/**
	 * -1 outside debug mode.
	 */
	public int getEventPort() {
		return sockets != null ? sockets.eventPort : -1;
	}

	public int getRequestPort() {
		return sockets != null ? sockets.requestPort : -1;
	}

	/**
	 * A negative projectNum selects the root module. Any failure, including a null location, is
	 * printed to the error stream and not propagated.
	 */
	public void toggleBreakpoint(boolean isSet, SourceLocNum stkLoc) {
		try {
			String moduleName = stkLoc.projectNum < 0 ? rootScope.getModuleName()
					: rootScope.getRegistry().getModuleName(stkLoc.projectNum);
			String fileName = rootScope.getRegistry().getModule(moduleName).getFileById(stkLoc.fileNum).uri.toString();

			RunSession.trace(Messages.IecRunner_TogBrkpTo, isSet, " ", Messages.IecRunner_loc, stkLoc);
			if (isSet) {
				breakpointManager.addForced(moduleName, fileName, stkLoc.lineNum);
			} else {
				breakpointManager.removeForced(moduleName, fileName, stkLoc.lineNum);
			}
		} catch (Exception e) {
			System.err.printf("Error setting br set=%b loc=%s\n", isSet, stkLoc == null ? "null" : stkLoc.toString());
		}
	}

	/**
	 * The caller must pass an IecInstance, since the argument is cast to one.
	 */
	public boolean hasBreakpoint(IecRunnable codeEntry0) {
		return breakpointManager.isForced((IecInstance) codeEntry0);
	}

	/**
	 * A non-blocking entry can never be a stop point. An IecInstance must also pass the breakpoint
	 * manager's consistency check, while other blocking runnables can always stop.
	 */
	public boolean canStopAt(IecRunnable codeEntry0) {
		if (!codeEntry0.isBlocking()) {
			return false;
		}
		if (codeEntry0 instanceof IecInstance) {
			IecInstance codeEntry = (IecInstance) codeEntry0;
			if (!breakpointManager.isConsistent(codeEntry)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The location is stored as given, without the registry lookup that toggleBreakpoint does.
	 */
	public void setBreakpointAt(String moduleName, String fileName, int line) {
		breakpointManager.addForced(moduleName, fileName, line);
	}

	/**
	 * Only the wait for the reader thread in shutdown uses this value.
	 */
	public void setCycleTimeout(int newValue) {
		waitTimeoutMs = newValue;
	}

	/*
	 * whatType: 4 ladder state, 2 global variables, 1 program variables;
	 * whenType: 10 after a program run, 12 after a full cycle
	 */
	public boolean shouldStopAt(int whatType, int whenType, IecInstance instance) {
		if (!isSessionOpen()) {
			return false;
		}
		switch (whenType) {
		case 9:

			if (whatType == 4 || whatType == 2 || whatType == 1) {
				return true;
			}
			return false;
		case 10:
			if (whatType == 4) {
				return true;
			}
			return false;
		case 12:
			if (whatType == 2 || whatType == 1) {
				return true;
			}
			return false;
		default:
			CommonUtils.log("unexpected where:" + whenType);

		}
		return false;

	}

	public SessionState getRunState() {
		return runState;
	}

	/**
	 * Measured from construction of this runner, not from the start of run().
	 */
	public long getElapsedMs() {
		return System.currentTimeMillis() - startTimeMillis;
	}

	public void setPriority(int i) {
	}

	public ScopeInstance getGlobalContext() {
		return globalContext;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started2) {
		this.started = started2;
	}

	/**
	 * True only when both the phase is ENDED and the cause is NORMAL_END.
	 */
	public boolean isEndedNormally() {
		if (runState.getPhase() == SessionPhase.ENDED && runState.getCause() == EndReason.NORMAL_END) {
			return true;
		}
		return false;
	}

	/**
	 * Output failures are swallowed, so printing never stops the run.
	 */
	public void printLine(String message) {
		try {
			output.printOut(message + "\n");
		} catch (Exception e) {
			// ignore
		}
	}

	public void print(CharSequence string) {
		try {
			output.printOut(String.valueOf(string));
		} catch (Exception e) {
			// ignore
		}
	}

	public void printLineToLog(String message) {
		try {
			output.printErr(message + "\n");
		} catch (Exception e) {
			// ignore
		}
	}

	public void logInfo(Object... messages) {
		CommonUtils.printAndLog(StringUtils.concat(messages));
	}

	/**
	 * Events and responses flow only while this is true, which requires debug mode and a live run
	 * state.
	 */
	public boolean isSessionOpen() {
		return isDebugMode() && runState.isLive();
	}

	public List<OnceStatement> getPrograms() {
		return programRunners;
	}

	public Cbor getProtocol() {
		return protocol;
	}

	public OutErrStreamPrinter getOutput() {
		return output;
	}

	public Controllable getListener() {
		return listener;
	}

	/**
	 * NativeFunctionRunner is asked only on the first call; later calls return the stored count.
	 */
	public int getAssertErrors() {
		if(assertErrorCount<0) {
			assertErrorCount = NativeFunctionRunner.getAssertErrorsAndRest();
		}
		return assertErrorCount;
	}

	public long getRunDuration() {
		return runDurationMs;
	}

	/**
	 * True as soon as the session is marked for ending, before shutdown has run.
	 */
	public boolean isStopRequested() {
		return getRunState().isFinished();
	}

	/**
	 * Polls every 20 ms and never returns if the runner never leaves NOT_STARTED.
	 */
	public void waitForStart() {
		while (runState.getPhase() == SessionPhase.NOT_STARTED) {
			CommonUtils.sleepMillis(20l);
		}

	}

	public void reportClientRequest(String msg) {
		getRunState().markForEnding(msg, EndReason.CLIENT_REQ);

	}

	/** sets the printer receiving the program output */
	public void setOutput(OutErrStreamPrinter sink) {
		this.output = sink;
	}

	public void setListener(Controllable runListener) {
		this.listener = runListener;

	}

	/**
	 * Converts a runtime value to the wire form recursively. Arrays and structs become lists in
	 * member order. POU instances become maps keyed by variable index, with invisible variables
	 * skipped. Elementary values are converted by kind. A null value throws, any unhandled type
	 * yields an Undefined value, and depth is passed on unchanged.
	 */
	public DebugValue dumpValue(Value valueDefi, int depth) {

		if (valueDefi == null) {
			throw new RuntimeException("cannot dump null value");
		}
		// Derived types are unwrapped first, so a type derived from INT is dumped as INT.
		DataType typ = valueDefi != null ? valueDefi.getDataType().unwrapDerived() : null;

		DebugValue result = null;
		if (typ != null) {

			if (typ.isArray()) {
				if (typ instanceof ArrayType) {
					result = DebugValue.newArray();
					for (Iterator<Value> iterator = ((ArrayValue) valueDefi).getElements().iterator(); iterator
							.hasNext();) {
						valueDefi = iterator.next();
						DebugValue dump = dumpValue(valueDefi, depth);
						result.getArrayItems().add(dump);
					}
				} else if (typ instanceof StructType) {
					result = DebugValue.newArray();
					for (Iterator<Value> iterator = ((StructValue2) valueDefi).getMembers().values()
							.iterator(); iterator.hasNext();) {
						valueDefi = iterator.next();
						DebugValue value = dumpValue(valueDefi, depth);
						result.getArrayItems().add(value);
					}
				} else if (typ instanceof Pou) {
					StructValue3 fbinst = (StructValue3) valueDefi;
					Pou fun = (Pou) typ;
					result = DebugValue.newMap();
					for (String fixedVar : fun.getVariableNames()) {
						if (!fun.getPouScope().findVariable(fixedVar).getKind().isVisible()) {
							continue;
						}
						Value actualValue = fbinst.getEntry(fixedVar).getValue();
						DebugValue value = dumpValue(actualValue, depth);
						result.getMapEntries().put(DebugValue.ofLong(fun.getVariableNames().indexOf(fixedVar)),
								value);
					}

				}
			} else {
				ElementaryType carrierType1 = typ.resolveTypeInfo(true, true, true);
				if (carrierType1 != null) {
					switch (carrierType1.getKind()) {
					case BOOL:
					case BOOL_R_EDGE:
					case BOOL_F_EDGE:
					case SINT:
					case INT:
					case DINT:
					case LINT:
					case USINT:
					case UINT:
					case UDINT:
					case ULINT:
					case BYTE:
					case WORD:
					case DWORD:
					case LWORD:
					case ENUM:
						// All integer, bit-string, boolean and enum kinds travel as a long.
						result = DebugValue.ofLong(valueDefi.toLong());
						break;
					case REAL:
						// REAL is narrowed to a float, and LREAL stays a double.
						result = DebugValue.ofFloat((float) valueDefi.toDouble());
						break;
					case LREAL:
						result = DebugValue.ofDouble(valueDefi.toDouble());
						break;
					case DATE:
						result = DebugValue.ofDate((DateValue) valueDefi);
						break;
					case DATE_AND_TIME:
						result = DebugValue.ofDateTime((DateAndTimeValue) valueDefi);
						break;
					case TIME:
						result = DebugValue.ofTime((TimeValue) valueDefi);
						break;
					case TIME_OF_DAY:
						result = DebugValue.ofTimeOfDay((TimeOfDayValue) valueDefi);
						break;
					case STRING:
						result = DebugValue.ofString(valueDefi.toString(), false);
						break;
					case WSTRING:
						result = DebugValue.ofString(valueDefi.toString(), true);
						break;
					default:
						break;
					}

				}
			}
		}
		if (result == null) {
			// Unknown kinds are traced and sent as Undefined rather than failing the whole report.
			RunSession.trace("dont know how to dump value class=" + valueDefi.getClass() + " type: " + typ);
			result = new DebugValue(ValueType.Undefined);

		}
		return result;
	}


	/**
	 * Returns n free local ports, or an array of n copies of -1 if any socket fails to open or
	 * close; n = 0 gives an empty array.
	 */
	public static int[] findFreePorts(int n) {
		int[] result = new int[n];
		Arrays.fill(result, -1);
		ServerSocket ss[] = new ServerSocket[n];
		try {
			for (int i = 0; i < n; i++) {
				// All n sockets stay open until the finally block, so the same port cannot be
				// returned twice.
				ss[i] = new ServerSocket(0);
				result[i] = ss[i].getLocalPort();
			}
		} catch (Exception e) {
			Arrays.fill(result, -1);
		} finally {
			for (int i = 0; i < n; i++) {
				if (ss[i] != null)
					try {
						ss[i].close();
					} catch (Exception e) {
						Arrays.fill(result, -1);
					}
			}
		}
		return result;
	}

	public String getLastMessage() {
		return lastMessage;
	}
}
