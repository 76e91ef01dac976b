/*
 * Opens two loopback server sockets, one for requests and one for events, and later accepts one
 * client on each. The constructor binds both servers and records their actual ports. open() must
 * follow; it accepts the request client before the event client, then wraps the request input and
 * both outputs. A failure in open marks the runner's state for ending with BROKEN_COMM. closeAll
 * tears down each channel's client socket, server and streams.
 */
package com.garrezo.debug;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;

import com.garrezo.util.CommonUtils;

/**
 * Manages socket creation and teardown (event + request channels).
 *
 */
class DebugSockets {

    final DebugRunner owner;

    private ServerSocket requestServer;
    private ServerSocket eventServer;
    private Socket requestSocket;
    private Socket eventSocket;

    InputStream requestInput;
    EscapingOutputStream requestWriter;
    EscapingOutputStream eventWriter;

    int requestPort;
    int eventPort;

    public DebugSockets(DebugRunner runner, int eventPort, int requestPort) {
        owner = runner;
        // Both ports stay -1 unless both servers bind, because they are assigned only after both
        // creations succeed.
        this.requestPort = -1;
        this.eventPort = -1;

        try {
            eventServer = createServer(eventPort, "events");
            requestServer = createServer(requestPort, "requests");

            // These are the bound ports, which differ from the arguments when zero or less asked
            // for any free port.
            this.requestPort = requestServer.getLocalPort();
            this.eventPort = eventServer.getLocalPort();

        } catch (Exception e) {
            CommonUtils.runQuietly(() -> requestServer.close());
            CommonUtils.runQuietly(() -> eventServer.close());
            runner.printLineToLog(MessageFormat.format(Messages.IecRunner_ErrPorts, e.getMessage(), eventPort));
            e.printStackTrace();
        }
    }

    boolean open() {

        try {
            RunSession.traceFormat(Messages.IecRunner_CreatSock, new Object[]{requestPort, eventPort});

            owner.runState.markWaitingForClient();

            // The request channel is accepted first. Each accept waits at most the 12 000 ms
            // server timeout set in createServer, and a timeout ends up in the catch below.
            requestSocket = acceptClient(requestServer);

            eventSocket = acceptClient(eventServer);

            requestInput = requestSocket.getInputStream();
            requestWriter = new EscapingOutputStream(requestSocket.getOutputStream(), -2, -3);
            eventWriter = new EscapingOutputStream(eventSocket.getOutputStream(), -2, -3);
            return true;
            
        } catch (Exception e) {
            owner.runState.markForEnding(MessageFormat.format(Messages.IecRunner_ErrOpSocks, e.getMessage()),
                    EndReason.BROKEN_COMM);
        }
        return false;
    }

    private Socket acceptClient(ServerSocket socket) throws IOException {
        if (socket == null) {
            // A server that failed to bind gives a null socket, so the following getInputStream
            // call fails into open's catch and marks the session for ending.
            return null;
        }
        Socket client = socket.accept();
        // Reads on the accepted socket time out after 600 ms instead of blocking indefinitely.
        client.setSoTimeout(600);
        return client;
    }

    private ServerSocket createServer(int port, String kind) throws IOException {
        // A port of zero or less asks for any free port. The actual port is read back through
        // getLocalPort. The interpreter's client runs on the same machine: loopback only.
        ServerSocket ret = new ServerSocket(port > 0 ? port : 0, 50, InetAddress.getLoopbackAddress());
        ret.setSoTimeout(12_000);
        RunSession.traceFormat(Messages.IecRunner_CreatedSocks, new Object[]{kind, ret.getLocalPort(), port});
        return ret;
    }

    void closeAll() {
        closeSockets(eventServer, eventSocket, eventWriter);
        closeSockets(requestServer, requestSocket, requestWriter, requestInput);
    }

    private void closeSockets(ServerSocket server, Socket socket, Closeable... closeables) {
        // A channel whose server was never created never accepted a client or built streams, so
        // there is nothing of it to close.
        if (server == null) {
            return;
        }
        CommonUtils.runQuietly(() -> socket.close());
        CommonUtils.runQuietly(() -> server.close());
        for (Closeable eventIn : closeables) {
            CommonUtils.runQuietly(() -> eventIn.close());
        }
    }

}
