package com.garrezo.iec61131.compiler;

import com.garrezo.debug.ConsoleOutput;
import com.garrezo.debug.OutErrStreamPrinter;
import com.garrezo.iec61131.run.Controllable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * class responsible for managing a runneable execution
 *
 */
public abstract class ExecutionTask {

    /**
     * execution status
     */
    protected volatile ExecutionState state;

    /**
     * id for invoking task
     */
    protected final String id;

    /**
     * code attained for execution
     */
    protected int resultCode = -112;

    /**
     * error message when result is not ok
     */
    protected String errorMessage = "";

    /**
     * times for events
     */
    private long createdTime;
    private long startTime;
    private long endTime;

    /**
     * timeout for aborting the execution in case it takes too much time.
     * checked periodically by checkTimeout
     */
    protected int timeoutMillis = -1;
    /**
     * Both flags are set only on the move out of an active state, so they record why the task left
     * it.
     */
    private boolean timedOut = false;
    private boolean abortRequested = false;

    /**
     * holds reference to the out/err printer
     */
    private OutErrStreamPrinter output;

    /**
     * listeners queue
     */
    protected Set<Controllable> listeners = new HashSet<Controllable>();

    /**
     * debug constant
     */
    protected static final boolean DEBUG = false;

    /**
     * class constructor
     */
    public ExecutionTask() {
        // Each instance starts its own watcher thread here, which polls the state until the task
        // leaves NOT_STARTED, RUNNING and ABORTING.
        createdTime = System.currentTimeMillis();
        id = generateId();
        state = ExecutionState.NOT_STARTED;
        resultCode = 0;

        //start watcher for resource cleanup
        startWatcher();

    }

    /**
     * generate a unique id for the invoking script
     */
    private String generateId() {
        return getClass().getName() + "_" + System.identityHashCode(this);
    }

    /**
     * run and wait for termination
     */
    public final void execute() {
        execute(true);
    }

    /**
     * run the task
     *
     * @param wait return only when the task has ended
     */
    public abstract void execute(boolean wait);

    /**
     * check timeout
     */
    protected final boolean checkTimeout() {
        // Zero or negative disables the timeout; the default -1 means none.
        if (timeoutMillis > 0) {
            long elapsed = (System.currentTimeMillis() - startTime);
            // Elapsed time counts from start. With timeout 5000 and a start at 1000, the check
            // reports true at 6001.
            if ((int) elapsed > timeoutMillis) {
                // Returns true on every later call too, but only an active task is moved to
                // ABORTING, leaving the watcher to call finish.
                synchronized (this) {
                    if (state == ExecutionState.RUNNING || state == ExecutionState.NOT_STARTED) {
                        state = ExecutionState.ABORTING;
                        timedOut = true;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * stops thread if running
     */
    public final void requestAbort() {
        // No effect once aborting, ending or done. The watcher notices ABORTING within about 300
        // ms and calls finish.
        synchronized (this) {
            if (state == ExecutionState.RUNNING || state == ExecutionState.NOT_STARTED) {
                state = ExecutionState.ABORTING;
                abortRequested = true;
            }
        }
    }

    /**
     * finish execution and release resources
     */
    protected abstract void finish();

    /**
     * start a thread which will be responsible to wait for the change state to
     * aborting and then to execute the finish method
     */
    private void startWatcher() {
        Thread watcher = new ExecutionWatcher(this);
        // Daemon, so a watcher still polling does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * start execution - should be called as first step on execute method
     */
    protected void start() {
        // A task runs only once: calling start after it left NOT_STARTED throws.
        synchronized (this) {
            if (state != ExecutionState.NOT_STARTED) {
                throw new RuntimeException("unexpected state " + state);
            }

            state = ExecutionState.RUNNING;
        }
        startTime = System.currentTimeMillis();
        // Listeners are paused for the run and resumed in end().
        for (Controllable cont : listeners) {
            cont.pause();
        }

        // An output set earlier via setOutput wins. writeOut and writeErr need it set by one of
        // the two.
        if (output == null) {
            output = new ConsoleOutput();
        }

        resultCode = 113;

    }

    /**
     * end the execution based on results setup - should be called at the end of
     * the execution method
     */
    protected void end() {
        // A second call returns early, so listeners are not resumed twice.
        synchronized (this) {
            if (isDone()) {
                return;
            }
            state = ExecutionState.DONE;
        }
        endTime = System.currentTimeMillis();
        if (resultCode != 0 && errorMessage == null) {
            errorMessage = "Unknown problem";
        }

        try {
            for (Controllable cont : listeners) {
                cont.resume();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After finish: the task is ENDING unless finish already reached DONE.
     */
    final synchronized void markEnding() {
        if (state != ExecutionState.DONE) {
            state = ExecutionState.ENDING;
        }
    }

    /**
     * simple status check
     *
     * @return true if everyting is ok
     */
    abstract public boolean hasSucceeded();

    public void writeOut(String buffer) {
        try {
            output.getOut().append(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeErr(String buffer) {
        try {
            output.getErr().append(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isValid() {
        if (resultCode == 0 && !output.hasErrors()) {
            return true;
        } else {
            return false;
        }
    }

    public OutErrStreamPrinter getOutput() {
        return output;
    }

    public void setOutput(OutErrStreamPrinter output) {
        this.output = output;
    }

    public ExecutionState getState() {
        return state;
    }

    /**
     * add listener
     *
     * @param cont
     */
    public void addListener(Controllable cont) {
        // Set semantics: adding the same listener twice keeps one entry, and notification order is
        // unspecified.
        this.listeners.add(cont);
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getTimeout() {
        return timeoutMillis;
    }

    /**
     * setup timeout
     *
     * @param timeoutMillis
     */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;

    }

    /**
     * set encoding - implement for classes which produce output such as EXE or
     * SCRIPTS
     *
     * @param encoding
     */
    public abstract void setEncoding(Charset encoding);

    public boolean canRun() {
        return state.canRun();
    }

    public boolean isDone() {
        return state.isDone();
    }

    public boolean isStopping() {
        return state.isStopping();
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isAbortRequested() {
        return abortRequested;
    }

    /**
     * setup error message in case it is not already setup
     *
     * @param msg
     */
    public void setErrorIfUnset(String msg) {
        // Keeps the first message recorded; later ones are dropped while it is non-empty.
        if (this.errorMessage.length() == 0) {
            this.errorMessage = msg;
        }
    }

}
