package com.garrezo.iec61131.compiler;

/**
 * execution states enum
 *
 */

public enum ExecutionState {

    /**
     * initial
     */
    NOT_STARTED,
    /**
     * running
     */
    RUNNING,
    /**
     * abort detected, waiting result waitResults and free resources this state
     * is invoked externally with abort() method and should be followed shortly
     * by a call to finish() method (called by a watcher) which will end by
     * setting state to ENDING, after the result has been obtained
     */
    ABORTING,
    /**
     * final method invoked, setting up he result
     */
    ENDING,
    /**
     * result evaluated and task ended
     */
    DONE;

    /**
     * task is running or not yet started
     *
     * @return
     */
    public boolean isActive() {
        // Matches the states from which requestAbort and checkTimeout move to ABORTING.
        return (this == RUNNING || this == NOT_STARTED);
    }

    /**
     * can run subexecution
     *
     * @return
     */
    public boolean canRun() {
        // ABORTING still counts as runnable so the watcher keeps looping until it has called
        // finish.
        return isActive() || this == ABORTING;
    }

    /**
     * task is done
     *
     * @return
     */
    public boolean isDone() {
        return this == DONE;
    }

    /**
     * task is stopping (abort, ending or done)
     *
     * @return
     */
    public boolean isStopping() {
        // Every state past RUNNING counts as stopping, including the final DONE.
        return (this == DONE || this == ENDING || this == ABORTING);
    }
}
