/*
 * Orders the client lifecycle states by numeric code. allowsTransitionTo permits any move to an
 * equal or higher code, and the only move back it allows is RUNNING to SUSPENDED. isAlive and
 * isFinished split at ENDING, while isRunnable covers only the two suspended states and RUNNING;
 * for example, TERMINATE_PENDING is alive but not runnable.
 */
package com.garrezo.debug;

/**
 * Lifecycle states of a runner session. Span: NOT_STARTED -> CONNECTED ->
 * (INIT_SUSPENDED | RUNNING) -> SUSPENDED -> RUNNING -> ENDING -> ENDED
 */
public enum RunnerState {
    NOT_STARTED(0), CONNECTED(2), INIT_SUSPENDED(4), SUSPENDED(6), RUNNING(8), TERMINATE_PENDING(20), ENDING(22),
    ENDED(30);

    public final int code;

    private RunnerState(int code) {
        this.code = code;
    }

    public boolean allowsTransitionTo(RunnerState newState) {
        if (newState.code < code) {
            if (newState == RunnerState.SUSPENDED && this == RunnerState.RUNNING) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public boolean isSuspended() {
        return this == RunnerState.SUSPENDED || this == RunnerState.INIT_SUSPENDED;
    }

    public boolean isActive() {
        return isSuspended() || this == RunnerState.RUNNING;
    }

    public boolean isRunnable() {
        return isActive();
    }

    public boolean isAlive() {
        return this != ENDED && this != ENDING;
    }

    public boolean isFinished() {
        return this == ENDING || this == ENDED;
    }

}
