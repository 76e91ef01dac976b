/*
 * Opens the two debugger sockets for a connection: the constructor checks the ports, resolves the
 * host and reads both timeouts from preferences, and openConnections then connects the request
 * port before the event port. On a failure it stores a message in the connection's lastError,
 * closes whatever socket it already opened and returns false; on success it hands the request
 * streams and the event input stream to the connection. closeSockets closes both sockets.
 */
package com.garrezo.debug;

import com.garrezo.util.CommonUtils;
import com.garrezo.util.SocketResult;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;

public class SocketConnector {
    private int requestPort, eventPort;
    private Socket requestSocket, eventSocket; 
    private InetAddress address;
    /** wait before aborting opening sockets */
    private final int connectTimeoutMs;
    private final int commTimeoutMs;
    final DebuggerConnection client;
    public SocketConnector(DebuggerConnection client, ConnParams cp) {
        this.client = client;
        try {
            requestPort=cp.requestPort; eventPort=cp.eventPort;
            // Zero or negative ports fail at construction, so connectToPort is not reached with
            // them from openConnections.
            if (requestPort < 1 || eventPort < 1) { 
                throw new RuntimeException(MessageFormat.format(Messages.DebuggerClient_BadPorts, cp));
            }
            address = InetAddress.getByName(cp.host);
            connectTimeoutMs = client.prefs.getPrefNetTimeoutMsecsConnInit();
            commTimeoutMs = client.prefs.getPrefNetTimeoutMsecsComm();
        } catch (UnknownHostException e) {
            throw new RuntimeException("bad host"+cp);
        }
    }

    final boolean openConnections() {
        RunSession.info("Starting reqport=", requestPort, " evport=", eventPort);
        SocketResult sr = connectToPort(requestPort);
        // A nonzero second element marks failure and the third carries the reason for the message.
        if (((Integer)sr.second) != 0) {
            client.lastError = MessageFormat.format(Messages.DebuggerClient_CouldConnReq,sr.third);
            return false;
        } else  {
            requestSocket = (Socket) sr.first;
        }
        sr = connectToPort(eventPort);
        if (((Integer)sr.second) != 0) {
            client.lastError = MessageFormat.format(Messages.DebuggerClient_CouldConnEv,sr.third);
            CommonUtils.closeSocket(requestSocket); // cleanup
            return false;
        }
        this.eventSocket = (Socket) sr.first;

        // Streams are fetched only after both sockets exist, so a failure here closes both.
        try {
            client.requestIn = requestSocket.getInputStream();
            // The one-argument stream neither escapes bytes nor writes a terminator on flushFrame.
            client.requestOut = new EscapingOutputStream(requestSocket.getOutputStream());

            client.eventIn = eventSocket.getInputStream();
            RunSession.info(Messages.DebuggerClient_ConnOk, address.getHostAddress(), " req:" , requestSocket.getLocalPort() ,
                    "->", requestSocket.getPort(), " ev:", eventSocket.getLocalPort(), "<-", eventSocket.getPort());
        } catch (Exception ee) {
            client.lastError = MessageFormat.format(Messages.DebuggerClient_ErrInit, ee.getMessage());
            CommonUtils.closeSocket(requestSocket); // cleanup
            CommonUtils.closeSocket(eventSocket);
            return false;
        }
        return true;
    }   
    private SocketResult<Socket, Integer, String> connectToPort(int port) {
        if (port <= 0) {
            return SocketResult.of(null, 2, Messages.DebuggerClient_InvalidPort);
        } else {
            SocketResult<Socket,Integer,String> sru = CommonUtils.connectSocketRetry(address, port, connectTimeoutMs, commTimeoutMs);
            RunSession.info(MessageFormat.format(Messages.DebuggerClient_ConnToPort, port));
            return sru;
        }
    }
    
    final void closeSockets() {
        RunSession.info(Messages.DebuggerClient_ClosingSoc);
        CommonUtils.closeSocket(requestSocket);
        CommonUtils.closeSocket(eventSocket);  
    }
    
}
