/*
 * Drives the client side of a debug session. start connects, and events from the connection arrive
 * through handleEvent, which moves the RunnerState and updates the VariableStore cache before
 * handing each event to the subclass's dispatchEvent. Requests for the stack, variable reads and
 * writes, breakpoints, suspend and resume go out through connection.sendRequest, several of them
 * only in SUSPENDED. Variable lookup resolves a name in a located (AT) scope, the globals or a POU
 * frame, fetching a frame's variables on demand and converting the cached raw value. shutdown,
 * reached from abort, close, stop or an ENDED event, ends the client once and closes the
 * connection.
 */
package com.garrezo.debug;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.garrezo.core.FloodPreventer;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.IndexedMap;

/**
 * Debugger client for communicating with a running program. Manages
 * connection lifecycle, state transitions, event dispatch, and client-side
 * variable cache.
 *
 */
public abstract class DebuggerClient implements Closeable {

    protected final RunSession context;
    /**
     * Every change goes through setState, which assigns without checking allowsTransitionTo.
     */
    protected RunnerState state = RunnerState.NOT_STARTED;
    protected DebuggerConnection connection;
    protected final VariableStore variables = new VariableStore();
    protected long startTime;
    protected String statusText = "";
    protected DebugEventHandler listener;
    /**
     * Limits how many variable reports handleEvent routes and dispatches; a report whose header
     * has where == 9 is not limited.
     */
    protected FloodPreventer throttle = new FloodPreventer(50.0);

    public DebuggerClient(RunSession context) {
        this.context = context;
        setState(RunnerState.NOT_STARTED);
        startTime = System.currentTimeMillis();
        // The connection calls back into this client: its events reach handleEvent, and its
        // closing stops the client.
        connection = new ClientConnection(this);
    }

    // ---- Lifecycle ----

    public void start(ConnParams params) {
        // A client starts only once: any state other than NOT_STARTED, including ENDED, is
        // refused.
        if (state != RunnerState.NOT_STARTED) {
            throw new RuntimeException("SNP");
        }
        try {
            connection.connect(params);
        } catch (RuntimeException e) {
            throw new RuntimeException(MessageFormat.format(Messages.IecRunnerClient_CouldnStartDebugClient, params,
                    e.getMessage()));
        }
        setState(RunnerState.CONNECTED);
    }

    /**
     * Waits up to 500ms for the client to reach a target state, polling every 30ms.
     *
     * @return true if state matches, false if timeout
     */
    protected boolean awaitState(RunnerState targetState) {
        if (state == targetState) {
            return true;
        }
        long endMsec = System.currentTimeMillis() + 500;
        // The loop also stops early when the current state cannot move to the target. For example,
        // waiting for CONNECTED (code 2) from RUNNING (code 8) ends at once, since the only move
        // back allowed is RUNNING to SUSPENDED. A true return from sleepUpTo also ends the loop.
        while (state != targetState && state.allowsTransitionTo(targetState)) {
            if (CommonUtils.sleepUpTo(endMsec, 30)) {
                break;
            }
        }
        if (state == targetState) {
            return true;
        }
        return false;
    }

    public void handleEvent(DebugMessage event) {

        // Events that arrive in ENDING or ENDED are dropped without a reply or a log entry.
        if (!state.isAlive()) {
            return;
        }

        // Only runtime events are accepted here: a null, host or request message, or an error
        // reply, aborts the whole session.
        if (event == null || event.isHostMessage() || event.kind == MessageKind.Request || event.hasErrorTextOnly()
                || event.isErrorMessage()) {
            abort(MessageFormat.format(Messages.IecRunnerClient_Malformed, String.valueOf(event)));
            return;
        }

        try {
            RunnerEvent rev = new RunnerEvent(event);
            switch (rev.eventType) {
                case INIT:
                    // INIT is accepted only from CONNECTED; it allows up to 500 ms for start() to
                    // reach that state, and otherwise it is logged and not dispatched. The event's
                    // suspended flag chooses INIT_SUSPENDED or RUNNING.
                    awaitState(RunnerState.CONNECTED);
                    if (state != RunnerState.CONNECTED) {
                        RunSession.info(new Object[]{Messages.IecRunnerClient_UnexpEventState, rev.eventType, state});
                    } else {
                        setState(rev.isSuspended() ? RunnerState.INIT_SUSPENDED : RunnerState.RUNNING);
                        variables.clearWhen(false);
                        dispatchEvent(rev);
                    }
                    break;
                case ENDED:
                    // ENDED counts as handled only when terminate() asked for it. The listener
                    // sees the event once shutdown has ended the client and closed the connection,
                    // so isEnded() is already true for it.
                    rev.setHandled(state == RunnerState.TERMINATE_PENDING);
                    setState(RunnerState.ENDING);
                    shutdown(Messages.IecRunnerClient_EnvEv);
                    dispatchEvent(rev);
                    break;
                case SUSPENDED:

                    // SUSPENDED is accepted only from RUNNING after up to 500 ms of waiting;
                    // otherwise it is logged and dropped without changing state.
                    awaitState(RunnerState.RUNNING);
                    if (state != RunnerState.RUNNING) {
                        RunSession.info(new Object[]{Messages.IecRunnerClient_UnexpEventState, rev.eventType, state});
                    } else {
                        setState(RunnerState.SUSPENDED);
                        variables.clearWhen(false);
                        dispatchEvent(rev);
                    }
                    break;
                case RESUMED:
                    // resume() and sendCommand() may already have set RUNNING, in which case the
                    // event is only dispatched; from a state such as CONNECTED it is logged
                    // instead.
                    if (state.isSuspended()) {
                        setState(RunnerState.RUNNING);
                    }
                    variables.clearWhen(true);
                    if (state != RunnerState.RUNNING) {
                        RunSession.info(new Object[]{Messages.IecRunnerClient_UnexpEventState, rev.eventType, state});
                    } else {
                        dispatchEvent(rev);
                    }
                    break;
                case VARSREPORT:

                    ReportHeader head = rev.getPreamble();

                    // reports with where == 9 bypass the throttle
                    if (head.where == 9 || throttle.allow()) {

                        rev.getData().skipFrame();
                        int what = head.what;

                        routeVariableReport(rev);

                        dispatchEvent(rev);
                    }
                    break;
                default:
                    RunSession.info(new Object[]{Messages.IecRunnerClient_UnexpEv, rev.eventType});
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logError("fatal error processing event ", e);
            abort(MessageFormat.format(Messages.IecRunnerClient_FatarErrEv, event, e.getMessage()));
        }
    }

    /**
     * Stores a variable report according to the POU id in its header: -2 replaces the AT snapshot,
     * -1 replaces the globals snapshot, and otherwise a report with what == 4 is kept as a link
     * snapshot under its ScopeKey. Malformed data is only logged and leaves the cache unchanged.
     */
    private void routeVariableReport(RunnerEvent rev) {
        ReportHeader head = rev.getPreamble();
        ScopeKey key = ScopeKey.fromLocation(head);

        if (head.pouId == -2) { // VARS_REPORT_PSEUDO_POU_ID_AT
            if (!rev.getData().isMalformed()) {
                ScopeSnapshot sn = new ScopeSnapshot(rev.getData(), 4, key);
                variables.setCurrent(sn);
            } else {
                CommonUtils.printAndLog(MessageFormat.format("Error in RunnerEvent.VARS_REPORT_PSEUDO_POU_ID_AT {0}",
                        rev.getData().toDebugString()));
            }
        } else if (head.pouId == -1) { // VARS_REPORT_PSEUDO_POU_ID_GLOBAL
            if (!rev.getData().isMalformed()) {
                ScopeSnapshot sn = new ScopeSnapshot(rev.getData(), 4, key);
                variables.setGlobal(sn);
            } else {
                CommonUtils.printAndLog(MessageFormat.format(
                        "Error in RunnerEvent.VARS_REPORT_PSEUDO_POU_ID_GLOBAL {0}", rev.getData().toDebugString()));
            }
        } else if (head.what == 4) { // VARS_REPORT_WHAT_LINKGS
            if (!rev.getData().isMalformed()) {
                ScopeSnapshot sn = new ScopeSnapshot(rev.getData(), 4, key);
                variables.putLink(key, sn);
            } else {
                CommonUtils.printAndLog(MessageFormat.format("Error in RunnerEvent.VARS_REPORT_WHAT_LINKGS {0}",
                        rev.getData().toDebugString()));
            }
        } else {
            CommonUtils.printAndLog("pou data  !=  VARS_REPORT_WHAT_LINKGS ? not implemented");
        }
    }

    abstract void dispatchEvent(RunnerEvent ev);

    /**
     * The END request is sent only while the runtime is active (suspended or running). From
     * TERMINATE_PENDING or an earlier state it is skipped, and the local shutdown happens in every
     * case.
     */
    protected void abort(String reason) {
        RunSession.info(new Object[]{"aborting, current state:", state});
        if (state != RunnerState.ENDED && state != RunnerState.ENDING && state.isRunnable()) {
            sendEnd();
        }
        shutdown(reason);
    }

    /**
     * This runs once; later calls return at ENDED. If ENDING was not reached through an ENDED
     * event, a synthetic ERROR_HOST end event is dispatched so the listener always sees one, after
     * the client has ended. The connection is closed outside the client's lock: closing waits for
     * the reply of a request in flight, and a failing request comes back here.
     */
    protected void shutdown(String reason) {
        RunnerEvent ended = null;
        // The ENDED check and both state changes happen under the lock, so of several concurrent
        // callers only one continues past it.
        synchronized (this) {
            if (state == RunnerState.ENDED) {
                return;
            }
            if (state != RunnerState.ENDING) {
                RunSession.info(new Object[]{"we should enter here only in ENDING state " + state});
                setState(RunnerState.ENDING);
                ended = RunnerEvent.ended(EndReason.ERROR_HOST, reason);
            }
            variables.clearWhen(false);
            setState(RunnerState.ENDED);
        }
        RunSession.info(new Object[]{MessageFormat.format(Messages.IecRunnerClient_ShutdownReason, reason)});
        connection.close();
        if (ended != null) {
            dispatchEvent(ended);
        }
    }

    /**
     * This is a plain assignment; transitions are checked only in awaitState, through
     * allowsTransitionTo.
     */
    private void setState(RunnerState state) {
        this.state = state;
    }

    @Override
    public void close() {
        shutdown("closing");
    }

    // ---- Capability queries ----

    public abstract boolean canStart();

    public DebugResponse getStack() {
        if (state != RunnerState.SUSPENDED) {
            return DebugResponse.ofError("cannot get stack in this state " + state);
        }
        DebugRequest req = new DebugRequest(DebugCommand.STACK);
        return connection.sendRequest(req);
    }

    /**
     * Returns the cached stack frames, loading them from the runtime if needed.
     * Returns an empty list after logging if the stack request fails.
     */
    public List<StackFrame> getStackFrames() {
        // A null record list means no stack is cached. The frames are fetched once and numbered 0,
        // 1, 2 in reply order as their stack offsets.
        if (variables.getRecords() == null) {
            DebugResponse resp = getStack();
            if (!resp.isOk()) {
                CommonUtils.log("error retrieving stackframes " + resp.getMessage());
                // A failed fetch is not cached, so the next call asks the runtime again.
                return Collections.emptyList();
            }
            List<StackFrame> id = new ArrayList<>();
            int ix = 0;
            for (SourceLocNum loc : resp.getFrames()) {
                id.add(new StackFrame(SourceLoc.fromLocation(getContext().scopes, loc), ix++));
            }
            variables.setRecords(id);
        }
        return variables.getRecords();
    }

    /**
     * Finds the stack offset for an exact (project, pou) match, or -1 if not found.
     */
    public int findFrameIndex(ScopeKey f) {
        // pouId is compared with pouNum and projectNum with modNum; when a POU appears in several
        // frames, the first match in list order wins.
        for (StackFrame r : getStackFrames()) {
            if (r.location.pouId == f.pouNum && r.location.projectNum == f.modNum) {
                return r.stackOffset;
            }
        }
        return -1;
    }

    protected DebugResponse getVariables(int frame) {
        if (state != RunnerState.SUSPENDED) {
            return DebugResponse.ofError("cannot get var in this state");
        }
        DebugRequest req = new DebugRequest(DebugCommand.VARS);
        req.offset = frame;
        return connection.sendRequest(req);
    }

    /**
     * A command moves SUSPENDED to RUNNING before it is sent, without waiting for the reply.
     */
    public DebugResponse sendCommand(DebugCommand cmd) {
        if (state == RunnerState.SUSPENDED) {
            setState(RunnerState.RUNNING);
        }
        DebugRequest req = new DebugRequest(cmd);
        return connection.sendRequest(req);
    }

    public DebugResponse resume() {
        if (state == RunnerState.SUSPENDED) {
            setState(RunnerState.RUNNING);
        }
        DebugRequest req = new DebugRequest(DebugCommand.RUN);
        return connection.sendRequest(req);
    }

    public DebugResponse terminate() {
        // Only an active runtime can be terminated. TERMINATE_PENDING later marks the ENDED event
        // as handled. If END fails, abort follows, and it sends no second END because
        // TERMINATE_PENDING is not runnable.
        if (!state.isRunnable()) {
            return DebugResponse.ofError("cannot sent request");
        }
        setState(RunnerState.TERMINATE_PENDING);
        DebugResponse resp = sendEnd();
        if (!resp.isOk()) {
            RunSession.info(new Object[]{MessageFormat.format("terminate request failed - {0}", resp.getMessage())});
            abort(resp.getMessage());
        }
        return resp;
    }

    private DebugResponse sendEnd() {
        DebugResponse resp;
        // An exception while sending becomes a warning response instead of propagating; the
        // connection timeout is changed only after a reply has come back.
        try {
            DebugRequest req = new DebugRequest(DebugCommand.END);
            resp = connection.sendRequest(req);
            connection.setTimeout(800);
        } catch (Exception ex) {
            resp = DebugResponse.ofWarning(ex.toString());
        }
        return resp;
    }

    public DebugResponse suspend() {
        DebugRequest req = new DebugRequest(DebugCommand.SUSPEND);
        return connection.sendRequest(req);
    }

    public DebugResponse setBreakpoint(boolean enabled, String moduleName, URI moduleRef, int line) {
        try {
            // An unknown module or another exception becomes an error response. An invalid
            // location, as judged by isValid, is reported without contacting the runtime.
            ModuleScope module = context.scopes.getModule(moduleName);
            SourceLocNum loc = new SourceLocNum(line, module.indexOfFile(moduleRef), module.moduleId);
            if (!loc.isValid()) {
                return DebugResponse
                        .ofError(MessageFormat.format(Messages.IecRunnerClient_BadBrLocation, moduleName, moduleRef, line));
            }
            DebugRequest req = new DebugRequest(enabled ? DebugCommand.BR_SET : DebugCommand.BR_CLEAR);
            req.setFrame(loc);
            DebugResponse resp = connection.sendRequest(req);
            return resp;
        } catch (Exception ex) {
            return DebugResponse.ofError(Messages.IecRunnerClient_ErrBr + ex.getMessage());
        }
    }

    public abstract boolean supportsWatch();

    public abstract String evaluate(String name, String frameId);

    // ---- Abstract capability queries ----

    public abstract boolean canStep();

    public abstract boolean canForce();

    public abstract boolean canInspect();

    /**
     * Writes a variable value at the given stack offset. Values that are neither
     * Number nor Boolean are parsed from their string form first.
     */
    public DebugResponse writeVariable(int frame, int varIndex, Object value) {
        if (value == null) {
            return DebugResponse.ofError("null value");
        }
        DebugRequest req = new DebugRequest(DebugCommand.WRITE_VAR);
        req.offset = frame;
        req.varNum = varIndex;
        try {
            // Parsed values then take the same Number or Boolean paths. Any other result, or an
            // exception while parsing, gives the CouldntParse error.
            if (!(value instanceof Number) && !(value instanceof Boolean)) {
                value = MemberValue.parse(String.valueOf(value));
            }

            if (value instanceof Number) {
                // Double and Float are sent as double; other Numbers are converted to long, so
                // fractional parts of other types are dropped. Booleans go as 1 or 0.
                if ((value instanceof Double) || (value instanceof Float)) {
                    req.setValue(((Number) value).doubleValue());
                } else {
                    req.setValue(((Number) value).longValue());
                }
            } else if (value instanceof Boolean) {
                req.setValue(((Boolean) value) ? 1L : 0L);
            } else {
                return DebugResponse.ofError(Messages.IecRunnerClient_CouldntParse);
            }
        } catch (Exception e) {
            return DebugResponse.ofError(Messages.IecRunnerClient_CouldntParse);
        }

        // The state is checked only after parsing, so a bad value is reported as unparsable even
        // when the runtime is not suspended.
        if (state != RunnerState.SUSPENDED) {
            return DebugResponse.ofError(Messages.IecRunnerClient_CantWriteVar);
        }

        if (req.value == null) {
            return DebugResponse.ofError("Cannot write var: no value (" + value + ")");
        }
        return connection.sendRequest(req);
    }

    // ---- Getters / overrides ----

    public RunnerState getState() {
        return state;
    }

    public Cbor getTarget() {
        return connection.context;
    }

    public void stop() {
        close();
    }

    public boolean isEnded() {
        if (state == RunnerState.ENDED) {
            return true;
        }
        return false;
    }

    public RunSession getContext() {
        return context;
    }

    public DebuggerConnection getConnection() {
        return connection;
    }

    public DebugEventHandler getListener() {
        return listener;
    }

    public void setListener(DebugEventHandler listener) {
        this.listener = listener;
    }

    /**
     * Fetches a variable value by its position in the current stack frame list.
     */
    protected GebValue getValueByIndex(String memberName, int frameIndex, GebDebugTarget target) {

        // frameIndex is a position in the cached list from getStackFrames; a position outside that
        // list throws from List.get.
        ScopeKey key = ScopeKey.fromFrame(getStackFrames().get(frameIndex));
        GebValue ret = getValueAt(memberName, key, target);
        return ret;
    }

    /**
     * Resolves a variable value from the current variable cache, refreshing
     * non-current frames as needed. Uses pre-resolved ScopeKey for direct lookup.
     */
    protected GebValue getValueAt(String varName, ScopeKey scope, GebDebugTarget target) {

        // For a located variable, the name's index in the compiled symbol table selects the entry
        // in the current AT snapshot, and the first variable registered under that name supplies
        // the data type.
        if (scope.isAt()) {
            IndexedMap scopeo = getContext().compiled.getSymbolTable().getVariablesByKey();
            int seq = scopeo.indexOf(varName);
            Set<com.garrezo.iec61131.variable.Variable> id = (Set<com.garrezo.iec61131.variable.Variable>) scopeo
                    .get(varName);

            return Cbor.convertToValue(id.iterator().next().getDataType(), variables.getCurrentEntries().get(seq),
                    target);
        }

        // For a global, the name's position among the symbol names is the index into the globals
        // snapshot.
        if (scope.isGlobal()) {
            int seq = getContext().compiled.getSymbolTable().getSymbolNames().indexOf(varName);
            return Cbor.convertToValue(
                    getContext().compiled.getSymbolTable().getScope().findVariable(varName).getDataType(),
                    variables.getGlobalEntries().get(seq), target);
        }

        // Otherwise the key names a POU frame: the module name, POU name and Pou are resolved from
        // its numbers.
        SymbolTableRegistry scoper = getContext().scopes;
        String modName = scoper.getModuleName(scope.modNum);
        String pouName = scoper.getModule(modName).getStringAt(scope.pouNum);
        Pou modEntry = scoper.getModule(modName).getFunction(pouName, false);

        com.garrezo.iec61131.variable.Variable mv = modEntry.getScope().findVariable(varName);

        // A POU variable that is global, or that has a location, is read from those caches
        // instead; a located one is looked up by its location text.
        if (mv.isGlobal(true)) {
            return getValueAt(varName, ScopeKey.globalKey(), target);
        }

        if (mv.hasLocation()) {
            return getValueAt(mv.getLocation().text, ScopeKey.atKey(), target);
        }

        int varOrd = modEntry.getVariableNames().indexOf(varName);

        DataType dt = mv.getDataType();

        // A frame's variables are fetched only when it is not cached. A failed fetch still caches
        // a snapshot built from the scope alone, so the request is not repeated until that entry
        // is removed.
        if (variables.find(scope, false) == null) {
            int frameIndex = findFrameIndex(scope);
            if (frameIndex < 0) {
                return GebValue.error("not found in stack");
            }

            DebugResponse resp = getVariables(frameIndex);
            if (resp.isOk()) {
                DebugValue reader = resp.getBody();
                variables.putVariable(scope, new ScopeSnapshot(reader, scope));
            } else {
                variables.putVariable(scope, new ScopeSnapshot(scope));
                CommonUtils.log(Messages.IecRunnerClient_ErrRetrVars + resp.getMessage());
            }
        }

        // varOrd, the variable's position among the POU's variable names, is the key into the
        // snapshot entries; a missing entry yields a new GebValue for the target.
        DebugValue mval = variables.getEntries(scope, false).get(varOrd);

        if (mval == null) {
            return new GebValue(target);
        }

        GebValue retval = Cbor.convertToValue(dt, mval, target);
        return retval;
    }

    /**
     * Drops a POU frame's cached variables so that the next getValueAt fetches them again. AT and
     * global scopes are kept, because variable reports replace them.
     */
    protected void ensureLoaded(ScopeKey pk, GebDebugTarget target) {
        if (pk.isAt() || pk.isGlobal()) {
            return;
        }
        variables.remove(pk, false);
    }

    /**
     * Converts the variable store entries for a given scope into string
     * representations suitable for display.
     */
    protected Map<Integer, String> formatValues(ScopeKey pk, boolean flat, GebDebugTarget target) {

        Map<Integer, String> sr = new HashMap<>();

        // A negative pouNum returns an empty map.
        if (pk.pouNum < 0) {
            return sr;
        }

        Map<Integer, DebugValue> records = variables.getEntries(pk, true);
        StringBuilder sb = null;
        for (Map.Entry<Integer, DebugValue> e : records.entrySet()) {
            String val = "";

            // Flat mode uses each value's own text. Otherwise appendTo renders the value into one
            // reused builder.
            if (flat) {
                val = e.getValue().getValueText();
            } else {
                if (sb == null) {
                    sb = new StringBuilder(20);
                } else {
                    sb.setLength(0);
                }
                e.getValue().appendTo(sb, "", false);
                val = sb.toString();
            }
            // Result keys are the negated entry keys; for example, entry 3 becomes -3.
            sr.put(-e.getKey(), val);
        }
        return sr;
    }

    public VariableStore getVariables() {
        return variables;
    }

}
