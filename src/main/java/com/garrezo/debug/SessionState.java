/*
 * Holds the runner-side session state: the phase, the suspension and step flags, and the end
 * message and cause. Ending only moves forward through markForEnding, which sets ENDING_1, or
 * ENDING_2 for BROKEN_COMM, and ignores any call that would not advance the phase, keeping the
 * earlier reason. markWaitingForClient and markEnded set the phase unconditionally.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

/**
 * Runtime session state for debug execution.
 */
public class SessionState {
    public int stepLevel = -1;
    private boolean suspended = false;
    private boolean inPou = false; // true when execution is inside a POU/function body
    private SessionPhase phase = SessionPhase.NOT_STARTED;
    private String message = "";
    private EndReason cause = EndReason.UNKNOWN;
    public long timestamp;

    /**
     * Accepts the ENDING step, if not further progressed.
     */
    public void markForEnding(String reason, EndReason cause) {
        if (reason == null) {
            reason = "";
        }
        SessionPhase toSet = cause == EndReason.BROKEN_COMM ? SessionPhase.ENDING_2 : SessionPhase.ENDING_1;

        // For example, a normal end (ENDING_1, code 7) after BROKEN_COMM (ENDING_2, code 8) is
        // ignored, while BROKEN_COMM after a normal end still moves to ENDING_2 and replaces the
        // message and cause.
        if (phase.code >= toSet.code) {
            RunSession.trace(new Object[]{"already terminated, ignoring [", reason, "] cause=", cause, " state=", this});
            return;
        }
        this.message = reason;
        this.cause = cause;
        this.phase = toSet;
        RunSession.trace(new Object[]{"marked for ending [", reason, "] cause=", cause, " state=", this});
    }

    public void markFatal(String text) {
        if (text == null) {
            text = "FATAL ERROR (?)";
        }
        markForEnding(text, EndReason.ERROR_TARGET);
        // If markForEnding ignored the call, the earlier message is kept unless it is empty, but
        // the cause becomes ERROR_TARGET either way.
        if (message.length() == 0) {
            message = text;
        }
        cause = EndReason.ERROR_TARGET;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasMessage() {
        return message.length() > 0;
    }

    public void markWaitingForClient() {
        phase = SessionPhase.WAITING_CLIENT_CONN;
    }

    public void markRunning() {
        // Once ending has begun, the phase cannot return to RUNNING.
        if (!isFinished()) {
            phase = SessionPhase.RUNNING;
        }
    }

    public void markEnded() {
        phase = SessionPhase.ENDED;
    }

    public boolean isFinished() {
        return phase.code >= SessionPhase.ENDING_1.code;
    }

    public boolean isSuspendedPending() {
        return suspended && !isFinished();
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isInPou() {
        return inPou;
    }

    public void setInPou(boolean inPou) {
        this.inPou = inPou;
    }

    public int getStepLevel() {
        return stepLevel;
    }

    public void clearStepLevel() {
        this.stepLevel = -1;
    }

    public SessionPhase getPhase() {
        return phase;
    }

    @Override
    public String toString() {
        return MessageFormat.format(" state=[{0} susp={1} inpou={2} suspLevel={3}]", phase.toString(), suspended,
                inPou, stepLevel);
    }

    public boolean isLive() {
        // Codes 3 to 7 cover RUNNING and ENDING_1, so a session in ENDING_2 after a broken
        // connection is no longer live.
        return phase.code > SessionPhase.WAITING_CLIENT_CONN.code && phase.code < SessionPhase.ENDING_2.code;
    }

    public boolean isRunningOrWaiting() {
        // Codes 3 to 6 match only RUNNING among the defined phases.
        return phase.code > SessionPhase.WAITING_CLIENT_CONN.code && phase.code < SessionPhase.ENDING_1.code;
    }

    public EndReason getCause() {
        return cause;
    }

    public boolean isNormalEnd() {
        return getPhase() == SessionPhase.ENDED && getCause() == EndReason.NORMAL_END;
    }

}
