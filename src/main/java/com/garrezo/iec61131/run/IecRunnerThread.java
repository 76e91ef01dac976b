/*
 * Runs a POU instance on one thread by pushing each runnable onto a stack, executing it and
 * popping it, and lets a debugger suspend at visible runnables, inspect frames and write
 * variables. execute checks breakpoints and the step level before running each runnable; suspend
 * sends state and a stop event, then blocks in the debugger until a request resumes it. The
 * LinkedList is used as a stack through push and pop at its head, so iteration runs from the
 * newest entry down to the root. Frame indices used by lookupVariable, dumpStackFrame and
 * writeVariable count only FunctionInstance entries, with 0 the most recently pushed.
 */
package com.garrezo.iec61131.run;

import com.garrezo.core.GebException;
import com.garrezo.core.GebFatalException;
import com.garrezo.debug.DebugResponse;
import com.garrezo.debug.DebugRunner;
import com.garrezo.debug.DebugValue;
import com.garrezo.debug.ResumeCause;
import com.garrezo.debug.RunSession;
import com.garrezo.debug.SessionState;
import com.garrezo.debug.SourceLocNum;
import com.garrezo.debug.SuspendCause;
import com.garrezo.debug.WriteAccess;
import com.garrezo.debug.WriteDenial;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.statement.il.LabeledStatement;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.LrealValue;
import com.garrezo.iec61131.value.NumericValue;
import com.garrezo.iec61131.value.RealValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.NameList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IecRunnerThread implements Runner {

	private final DebugRunner debugger;

	/**
	 * Taken from the debugger at construction, so this runner and its debugger share one time
	 * source.
	 */
	public final RunnerTimeManager timeManager;

	/* ------------------------------------ */

	private final IecInstance pouInstance;

	/** State stack */
	private final LinkedList<IecRunnable> runnableStack;

	private boolean suspended = false;

	private boolean halted = false;

	private LabeledStatement currentStatement;

	/* ------------------------------------ */

	public IecRunnerThread(IecInstance p, Map<String, String> parameters, DebugRunner debugger) {
		runnableStack = new LinkedList<>();
		pouInstance = p;
		this.debugger = debugger;
		this.timeManager = debugger.timeManager;
	}

	public void logCurrentRunnable() {
		// On an empty stack LinkedList.peek returns null, so the line printed shows "null" with no
		// module and line "0".
		IecRunnable r = peekRunnable();

		String moduleName = "";
		String line = "0";

		if (r instanceof IecInstance) {
			Declaration entry = ((IecInstance) r).getElement();
			if (entry != null && entry.getScope() != null) {
				line = String.valueOf(entry.getLine());
				moduleName = entry.getScope().getModule().getModuleName();
			}
		}
		debugger.printLine("runnnable: " + r + " " + moduleName + " " + line);
	}

	private void suspend(IecRunnable r, SuspendCause suspendCause) {
		// r must be an IecInstance whose element is set; the cast and the getSourceInfo call are
		// made before the pending check.
		SourceLocNum i = ((IecInstance) r).element.getSourceInfo();

		SessionState s = debugger.getRunState();
		// Returns without sending anything when a suspension is already pending, so repeated calls
		// do not send a second stop event.
		if (s.isSuspendedPending()) {
			return; // already suspended
		}
		s.setSuspended(true);
		// Each shouldStopAt check gates one kind of data sent before the stop event: global
		// variables, program variables, then the ladder state of every FunctionInstance on the
		// stack, from top to bottom.
		if (debugger.shouldStopAt(2, 9, pouInstance)) {
			debugger.sendGlobalVars(9);
		}
		if (debugger.shouldStopAt(1, 9, pouInstance)) {
			debugger.sendProgramVars(9);
		}
		if (debugger.shouldStopAt(4, 9, pouInstance)) {
			for (IecRunnable r2 : runnableStack) {
				if (r2 instanceof FunctionInstance) {
					debugger.sendLadderState(9, (FunctionInstance) r2, this);
				}
			}
		}
		debugger.sendStopEvent(suspendCause, i);

		// the client timeout counts from the start of the wait
		s.timestamp = System.currentTimeMillis();
		// Blocks while the debugger handles requests; a run event is sent only if the state is no
		// longer pending when this returns.
		debugger.awaitRequests();
		SessionState after = debugger.getRunState();
		if (!after.isSuspendedPending()) {
			// resumed
			ResumeCause rc = ResumeCause.fromCommand(debugger.currentCommand);
			debugger.sendRunEvent(rc);
		}
	}

	/**
	 * Execute a runnable and wait for its completion. This enables stacking
	 * calls on a single thread.
	 */
	public final void execute(IecRunnable r) {
		// A null runnable is rejected with GebException before any push, so the stack stays
		// balanced.
		if (r == null)
			throw new GebException("FATAL ERROR: Null runnable");
		try {
			// Runnables the debugger cannot stop at are still pushed and executed, but never
			// suspend. Visible ones return early, without being pushed or executed, when a
			// suspension is already pending.
			boolean simVisible = debugger.canStopAt(r);

			if (!simVisible) {
				// skip the code if source info is not available
			} else {
				if (debugger.getRunState().isSuspendedPending()) {
					// already suspended from another thread ?
					return;
				}
			}
			// Pushed before the debug checks, so getStackDepth and any frame dump done during the
			// suspension include r.
			pushRunnable(r);

			if (debugger.isDebugMode() && simVisible && debugger.isSessionOpen()) {
				// debugging ? Requests sent while the program runs (SUSPEND, ALIVE, breakpoints) are
				// handled here, at each visible statement, not only between programs.
				debugger.awaitRequests();

				if (debugger.hasBreakpoint(r)) {
					debugger.logDebug(new Object[] { MessageFormat.format("Breakpoint hit: {0}", r) });
					suspend(r, SuspendCause.BREAKPOINT);
				} else {
					// Step rule: suspend when depth <= step level. With step level 2, a runnable
					// at depth 2 (the root plus itself) suspends, while one at depth 3 runs on.
					int currentLevel = getStackDepth();

					if (currentLevel <= debugger.getRunState().getStepLevel()) {
						debugger.logDebug(new Object[] {
								MessageFormat.format("Suspending : {0} currentlevel= {1}", r, currentLevel) });
						suspend(r, SuspendCause.fromCommand(debugger.currentCommand));
					}
				}
			}
			r.execute(this);

		} catch (GebFatalException e) {
			throw e;

		} catch (ValueRangeError e) {
			throw e;

		} catch (RuntimeException e) {
			debugger.logInfo(new Object[] {
					MessageFormat.format("Thread {0} {1} (rethrown)", r.getName(), e.getMessage()) });
			throw e;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Reached only on normal completion; an exception leaves r on the stack.
		popRunnable();

	}

	/**
	 * Walks from top to bottom. After each added entry, every runnable up to and including the
	 * next FunctionInstance is dropped. For example, [A, B, C (function), D] yields A's and D's
	 * source info. Function frames report their function type's source, other instances their
	 * element's.
	 */
	public List<SourceLocNum> getStackFrameInfos() {

		// suppress functions (expecting them to be sequential)
		boolean skipFunctions = false;
		List<SourceLocNum> infos = new ArrayList<>();
		for (IecRunnable r2 : runnableStack) {
			if (skipFunctions && r2 instanceof FunctionInstance) {
				skipFunctions = false; // resume adding
				continue;
			} else if (!skipFunctions) {
				if (r2 instanceof IecInstance) {
					Declaration entry = r2 instanceof FunctionInstance ? ((FunctionInstance) r2).getFunctionType() : ((IecInstance) r2).getElement();
					if (entry != null) {
						infos.add(entry.getSourceInfo());
						skipFunctions = true;
					}
				}
			}
		}
		return infos;
	}

	/**
	 * Splits at the first dot and recurses. For example, "a.b.c" looks up "a" in scope and then
	 * "b.c" in a. If the parent is missing, the whole dotted name is looked up in scope instead.
	 */
	IecInstance findVariable(IecInstance scope, String name) {
		int pos = name.indexOf('.');
		if (pos >= 0) {
			String parentName = name.substring(0, pos);
			String childName = name.substring(pos + 1);
			IecInstance parent = scope.getVariable(parentName);
			if (parent != null)
				return findVariable(parent, childName);
		}
		IecInstance v = scope.getVariable(name);
		return v;
	}

	/**
	 * Passes "" as the name; lookupVariable replaces it with the name found at varIndex.
	 */
	public IecInstance getVariableByIndex(int stackIndex, int varIndex) {
		return lookupVariable(stackIndex, "", varIndex);
	}

	public IecInstance getVariableByName(int stackIndex, String varName) {
		return lookupVariable(stackIndex, varName, -1);
	}

	/**
	 * @param stackIndex
	 *            depth of the procedure stack (0 = top of stack)
	 * @param varName
	 *            optional name of the variable
	 * @param varIndex
	 *            index of the variable in the scope (-1 if not used)
	 */
	public IecInstance lookupVariable(int stackIndex, String varName, int varIndex) {
		// Only FunctionInstance entries are counted as levels; other runnables are skipped. A
		// non-negative varIndex overrides varName with the name at that index in the function
		// type. A missing frame returns null silently, while a missing variable is logged first.
		if (stackIndex < 0) {
			throw new RuntimeException("not supported");
		}
		int level = 0;
		for (IecRunnable r : runnableStack) {
			if (r instanceof FunctionInstance) {
				if (level == stackIndex) {
					FunctionInstance frame = (FunctionInstance) r;
					if (varIndex >= 0) {
						NameList names = frame.getFunctionType().getVariableNames();
						varName = (String) names.get(varIndex);
					}
					IecInstance var = findVariable(frame, varName);
					if (var == null) {
						CommonUtils.log("Variable '" + varName + "' not found in stack " + stackIndex);
					}
					return var;
				} else {
					level++;
				}
			}
		}
		return null;
	}

	/**
	 * @param currentFrame
	 *            0= top of stack
	 */
	SourceLocNum createVariableInfo(Pou pou, int currentFrame) {
		// Builds the location from the POU's declaration line, the module's index for its file URI
		// and for its name, and the module id.
		ModuleScope module = pou.getScope().getModule();
		var pouUniqueId = module.indexOfString(pou.getName());
		var fileId = module.indexOfFile(pou.getUri());
		var lineNum = pou.getLine();
		SourceLocNum retval = new SourceLocNum(lineNum, fileId, module.moduleId, pouUniqueId);
		return retval;
	}

	public boolean isSuspendedInStack() {
		// Scans from the top: true if a FOR, WHILE or REPEAT runner appears before any function,
		// function block or OnceStatement; false otherwise, including on an empty stack.
		for (IecRunnable r : runnableStack) {
			if (isStatementRunnable(r)) {
				return true;
			} else if (isBlockRunnable(r)) {
				return false;
			}
		}
		return false;
	}

	public boolean isStatementRunnable(IecRunnable r) {
		if (r instanceof ForRunner || r instanceof WhileRunner || r instanceof RepeatRunner) {
			return true;
		} else
			return false;
	}

	public boolean isBlockRunnable(IecRunnable r) {
		if (r instanceof FunctionInstance || r instanceof FunctionBlockInstance || r instanceof OnceStatement) {
			return true;
		} else
			return false;
	}

	public IecRunnable peekRunnable() {
		return runnableStack.peek();
	}

	/**
	 * LinkedList.pop throws NoSuchElementException on an empty stack.
	 */
	public IecRunnable popRunnable() {
		return runnableStack.pop();
	}

	public void pushRunnable(IecRunnable r) {
		// Adds at the head, which is why every loop over runnableStack starts at the newest entry.
		runnableStack.push(r);
	}

	void init() {
	}

	@Override
	public void runThread() {
		RunSession.trace(new Object[] { "starting IecRunnerThread:  " + getThreadName() });
		try {
			execute(pouInstance);
			// After execute the root has either been popped or never pushed, so the stack is
			// empty; pushing the root back keeps it visible to later lookups and logging.
			if (runnableStack.isEmpty()) {
				pushRunnable(pouInstance);
			}
		} catch (GebFatalException e) {
			throw e;
		} catch (RuntimeException e) {
			// Other runtime errors are logged with 8 stack-trace lines and then rethrown; fatal
			// errors pass through unlogged.
			String msg = "Unexpected error running simulator - " + e.getMessage();
			debugger.printLineToLog(msg);
			debugger.logInfo(new Object[] { msg + "\n" + CommonUtils.stackTraceText(e, 8) });
			throw e;
		} finally {
			RunSession.trace(new Object[] { "ending IecRunnerThread:  ", getThreadName() });

		}
	}

	/**
	 * Falls back to "NO pouInstance", then to the instance name in parentheses when it has no
	 * element.
	 */
	protected String getThreadName() {
		if (pouInstance == null) {
			return "NO pouInstance";
		} else if (pouInstance.getElement() == null) {
			return "(" + pouInstance.getName() + ")";
		} else {
			return pouInstance.getElement().getName();
		}
	}

	public LabeledStatement getCurrentStatement() {
		return currentStatement;
	}

	public void setCurrentStatement(LabeledStatement ils) {
		this.currentStatement = ils;
	}

	/**
	 * A Variable is replaced by its data type; POUs give their scope's variable names and structs
	 * their field names. The names are sorted and joined by '|', for example fields c, a, b give
	 * "a|b|c"; any other type gives "".
	 */
	public String getSortedMemberNames(Declaration entry) {
		StringBuilder retval = new StringBuilder();

		if (entry instanceof Variable) {
			entry = ((Variable) entry).getDataType();
		}

		List<String> names = new LinkedList<>();
		if (entry instanceof Pou) {
			Pou pou = (Pou) entry;
			for (Variable v : pou.getScope().getVariables()) {
				names.add(v.getName());
			}
		} else if (entry instanceof StructType) {
			StructType st = (StructType) entry;
			for (String n : st.getFieldNames()) {
				names.add(n);
			}
		}
		if (names.size() <= 0) {
			return "";
		}
		Collections.sort(names);
		for (String n : names) {
			retval.append(n + "|");
		}
		// Drops the '|' appended after the last name.
		if (retval.length() > 0 && retval.charAt(retval.length() - 1) == '|') {
			return retval.substring(0, retval.length() - 1);
		}
		return retval.toString();
	}

	/** Enables a human-friendly dump of the runnables in the stack */
	@Override
	public String toString() {
		// Entries are numbered from 0 at the top of the stack.
		StringBuilder retval = new StringBuilder();
		int n = 0;
		for (IecRunnable r : runnableStack) {
			retval.append("Stack: " + n + "\n");
			retval.append("" + r + "\n---\n");
			n++;
		}
		return retval.toString();
	}

	/**
	 * Writes value to a variable
	 * 
	 * @param value
	 *            The new value as text (numeric)
	 */
	public void setVariable(String varName, int offset, String value) {
		// offset is the function-frame index passed to lookupVariable. Missing variables and
		// non-VariableRunner instances are ignored, apart from a log line for the latter; the text
		// is converted by the value's own setString.
		IecInstance var = getVariableByName(offset, varName);
		if (var == null) {
			return;
		}

		if (!(var instanceof VariableRunner)) {
			CommonUtils.log("Found '" + varName + "' but it's not a variable: " + var.getClass());
			return;
		}

		var.getValue().setString(value);

	}

	/**
	 * Gets a variable by offset in the stack frame
	 * 
	 * @param stackLevel
	 *            0= top of stack, 1= caller
	 */
	public DebugValue getVariableByIndexValue(int varIndex, int stackLevel) {

		// With a non-negative varIndex the null name is replaced from the frame's variable list; a
		// missing variable is passed to dumpValue as a null value.
		IecInstance var = lookupVariable(stackLevel, null, varIndex);
		Value v = var != null ? var.getValue() : null;

		RunSession.trace(new Object[] { "dumping variable ", var == null ? "null" : var.getVariable().getName(), v });

		return debugger.dumpValue(v, 0);
	}

	/**
	 * Selects the stackPos-th function frame, fills the frame info with the POU index and module
	 * id, and sets a body map from variable index to dumped value. Any runtime error becomes the
	 * response message, and no body is set.
	 */
	public void dumpStackFrame(int stackPos, DebugResponse response) {
		try {
			if (stackPos < 0) {
				throw new RuntimeException("Bad stackoffset");
			}

			int pos = 0;
			DebugValue dv = DebugValue.newMap();
			FunctionInstance frameSelected = null;
			for (IecRunnable r : runnableStack) {
				if (!(r instanceof FunctionInstance))
					continue;
				if (pos == stackPos) {
					frameSelected = (FunctionInstance) r;
					break;
				}
				pos++;
			}

			if (frameSelected == null) {
				throw new RuntimeException("stackframe not found");
			}
			Pou pou = frameSelected.getFunctionType();
			response.frameInfo.pouId = pou.getPouIndex();
			response.frameInfo.moduleNum = pou.getScope().getModule().moduleId;
			response.frameInfo.what = 8;
			NameList vars = pou.getVariableNames();
			Map values = dv.getMapEntries();
			for (String name : (List<String>) vars.getNames()) {
				IecInstance var = findVariable(frameSelected, name);
				Value v = var != null ? var.getValue() : null;
				DebugValue dv2 = debugger.dumpValue(v, 0);
				// Keys are positions in the POU's name list, so the client can match them to the
				// indexes used by getVariableByIndexValue and writeVariable.
				values.put(DebugValue.ofLong(vars.indexOf(name)), dv2);
			}
			response.setBody(dv);
			return;

		} catch (RuntimeException e) {
			response.withMessage(e.getMessage());
		}

	}

	/**
	 * offset is the index in the selected POU's variable-name list. The target must be a
	 * VariableRunner that WriteAccess accepts; each failure, including a newValue that is not a
	 * Number, is reported as the response message rather than thrown.
	 */
	public void writeVariable(int stackPos, int offset, Object newValue, DebugResponse response) {

		try {

			if (stackPos < 0) {
				throw new RuntimeException("not supported");
			}

			int level = 0;
			FunctionInstance frameSelected = null;
			for (IecRunnable r : runnableStack) {
				if (!(r instanceof FunctionInstance))
					continue;
				if (level == stackPos) {
					frameSelected = (FunctionInstance) r;
					break;
				}
				level++;
			}

			if (frameSelected == null) {
				throw new RuntimeException("Stackframe not found");
			}

			Pou pou = frameSelected.getFunctionType();

			NameList varNames = pou.getVariableNames();
			String varName = (String) varNames.get(offset);
			if (varName == null) {
				throw new RuntimeException("Variable not found");
			}

			IecInstance ii = findVariable(frameSelected, varName);
			if (ii == null || !(ii instanceof VariableRunner)) {
				throw new RuntimeException("Var instance not found");
			}

			VariableRunner var = (VariableRunner) ii;
			// A non-null denial blocks the write, and its reason is passed on to the client.
			WriteDenial mv = WriteAccess.check(var.getVariable());
			if (mv != null) {
				throw new RuntimeException(MessageFormat.format("Cannot write to var ''{0}'' : {1}", varName, mv.getReason()));
			}

			assignValue(var.getValue(), newValue);

		} catch (RuntimeException e) {

			response.withMessage(e.getMessage());
		}

	}

	/**
	 * newValue must be a Number. BOOL becomes TRUE for any nonzero long, so 2 gives TRUE and 0
	 * gives FALSE. Integer types truncate, so 3.7 gives 3. REAL and LREAL are tested before
	 * NumericValue so that they receive the double.
	 */
	private void assignValue(Value var, Object newValue) {
		if (var instanceof BoolValue) {
			BoolValue v = (BoolValue) var;
			long l = ((Number) newValue).longValue();
			v.applyBool(l != 0);
		} else if (var instanceof RealValue) {
			RealValue val = (RealValue) var;
			double r = ((Number) newValue).doubleValue();
			val.setDouble(r);
		} else if (var instanceof LrealValue) {
			LrealValue val = (LrealValue) var;
			double r = ((Number) newValue).doubleValue();
			val.setDouble(r);

		} else if (var instanceof NumericValue) {
			NumericValue val = (NumericValue) var;
			long l = ((Number) newValue).longValue();
			val.setLong(l);
		} else {
			throw new RuntimeException(MessageFormat.format("Unexpected value: {0}", var));
		}
	}

	void resume() {
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public boolean isHalted() {
		return halted;
	}

	public void setHalted(boolean halted) {
		this.halted = halted;
	}

	/**
	 * Counts every runnable, not only function frames, so it can exceed the largest frame index
	 * used by the lookups.
	 */
	public int getStackDepth() {
		return runnableStack.size();
	}

	public DebugRunner getDebugger() {
		return debugger;
	}
}
