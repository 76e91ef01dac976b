/*
 * Immutable connection parameters; each short constructor fills the ports of the other connection
 * kind with 0.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

/**
 * Where to connect: a build/run server (host, port; DebugClient) or the two debug ports of a
 * running program (host, requestPort, eventPort; DebuggerClient).
 */
public class ConnParams {

    public final String host;
    public final int port;
    public final int requestPort;
    public final int eventPort;

    public ConnParams(String host, int port) {
        this(host, port, 0, 0);
    }

    public ConnParams(String host, int requestPort, int eventPort) {
        this(host, 0, requestPort, eventPort);
    }

    public ConnParams(String host, int port, int requestPort, int eventPort) {
        this.host = host;
        this.port = port;
        this.requestPort = requestPort;
        this.eventPort = eventPort;
    }

    @Override
    public String toString() {
        // The "#" pattern prints ports without grouping, e.g. 5000 rather than 5,000, so the text
        // reads like an address.
        return MessageFormat.format("{0} port={1,number,#} request={2,number,#} event={3,number,#}", host, port, requestPort, eventPort);
    }
}
