/*
 * Forwards connection callbacks to the owning DebuggerClient: closing stops the client after the
 * base handling, and events go to handleEvent.
 */
package com.garrezo.debug;

class ClientConnection extends DebuggerConnection {

    final DebuggerClient owner;

    ClientConnection(DebuggerClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClosing() {
        super.onClosing();
        owner.stop();
    }

    @Override
    public void onEvent(DebugMessage dmsg) {
        owner.handleEvent(dmsg);
    }

}
