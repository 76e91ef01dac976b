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
        return true;
    }

    /**
     * The parameters are taken as (frameId, expr), and the interpreter receives them as (expr,
     * frameId). The result is always null.
     */
    @Override
    public String evaluate(String frameId, String expr) {

        getInterpSession().getInterpreter().evaluate(expr, frameId);

        return null;
    }

    @Override
    public void dispatchEvent(RunnerEvent ev) {
        if (listener != null) {
            listener.onRunnerEvent(ev);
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
