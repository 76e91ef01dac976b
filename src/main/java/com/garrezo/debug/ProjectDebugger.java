package com.garrezo.debug;

public class ProjectDebugger extends DebuggerClient {

    public ProjectDebugger(RunSession context) {
        super(context);
    }

    @Override
    public boolean canStart() {
        return true;
    }

    @Override
    public boolean canForce() {
        return true;
    }

    @Override
    public boolean canStep() {
        return true;
    }

    @Override
    public boolean canInspect() {
        return true;
    }

    @Override
    public boolean supportsWatch() {
        return false;
    }

    /**
     * The interpreter evaluates no expressions for the debugger (the protocol has no request for
     * it), so, as for binaries, a fixed text is returned, consistent with supportsWatch().
     */
    @Override
    public String evaluate(String name, String frameId) {
        return "not supported";
    }

    @Override
    public void dispatchEvent(RunnerEvent ev) {
        if (listener != null) {
            listener.handleEvent(ev);
        }
    }

    /**
     * The cast throws unless the session passed to the constructor is an InterpSession.
     */
    public InterpSession getInterpSession() {
        return (InterpSession) super.getContext();
    }

    @Override
    public RunSession getContext() {
        return getInterpSession();
    }
}
