/*
 * A debugger client that allows starting, stepping, forcing and inspection but has no watch
 * expressions; evaluate returns a fixed text. Each dispatched event is logged with its description
 * against the session scopes before going to the listener, if one is set.
 */
package com.garrezo.debug;

/**
 * A direct runner.
 */
public class StandaloneDebugger extends DebuggerClient {

    public StandaloneDebugger(RunSession context) {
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

    @Override
    public String evaluate(String name, String frameId) {
        return "not supported";
    }

    @Override
    public void dispatchEvent(RunnerEvent ev) {
        RunSession.info(new Object[]{"event received ", ev.describe(getContext().scopes)});
        if (listener != null) {
            listener.handleEvent(ev);
        }
    }

}
