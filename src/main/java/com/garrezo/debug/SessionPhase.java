package com.garrezo.debug;

/**
 * Session phases of a debug run.
 */
public enum SessionPhase {
    /**
     * Comparisons use code, so the order must be kept. ENDING_1 below ENDING_2 lets a broken link
     * override an earlier ending.
     */
    NOT_STARTED(0),
    WAITING_CLIENT_CONN(2),
    RUNNING(4),
    ENDING_1(7),
    ENDING_2(8),
    ENDED(9);

    final int code;

    SessionPhase(int code) {
        this.code = code;
    }
}
