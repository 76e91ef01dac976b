/*
 * Polls every 300 ms while the connection is open; once the time since the last markAlive exceeds
 * the connection's timeout it sends an ALIVE request, and a failed reply logs, records an error
 * and closes the connection. The loop ends when the connection reports closed or a ping fails.
 */
package com.garrezo.debug;

import com.garrezo.util.CommonUtils;

/** 
 * Slow heartbeat to abort communication if debugger server 
 * catastrophically goes away. */
class HeartbeatThread extends Thread {
    final DebuggerConnection client;
    boolean stopped = false;
    long lastAliveTime;

    public HeartbeatThread(DebuggerConnection client) {
        this.client = client;
        lastAliveTime = System.currentTimeMillis();
    }
    
    @Override
    public void run(){    
        while (!stopped) {
            if  (client.closed) { stopped = true; continue; }
            // A successful ping does not reset lastAliveTime, so pings repeat on each pass until
            // markAlive is called.
            if ((System.currentTimeMillis() - lastAliveTime) > client.timeoutMillis) {
                pingClient();
            }

            if (stopped) { return; }
            CommonUtils.sleepMillis(300);
        }
    }
    private void pingClient() {
        DebugRequest hb = new DebugRequest(DebugCommand.ALIVE);
        DebugResponse resp = client.sendRequest(hb);
        if (! resp.isOk()) {
            RunSession.info(Messages.DebuggerClient_AbortingComm);
            stopped = true;
            client.setTimeout(0);
            client.lastError = Messages.DebuggerClient_DidntRespond;
            client.close();
      } 
    }
    
    /** Records that the connection was just used. */
    public void markAlive() { lastAliveTime = System.currentTimeMillis();
    }
}
