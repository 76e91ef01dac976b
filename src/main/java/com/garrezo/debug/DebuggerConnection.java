/*
 * Owns the two sockets of a debugger session: requests are written and their replies read on one,
 * while a daemon thread reads events from the other. connect sets everything up in order and opens
 * the client last. sendRequest and sendRequestOrThrow serialize request/reply pairs on this
 * object's lock and share one Cbor context for encoding and parsing. close, under the same lock,
 * stops the heartbeat and the event reader and closes the sockets. The closed flag gates every
 * request, and lastError holds the text reported back to the user.
 */
package com.garrezo.debug;

import com.garrezo.core.GebCorePreferences;
import com.garrezo.core.GebException;
import com.garrezo.util.StringUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * Connects to the event and request sockets, keeps track of misc state.
 * Base object for debugger connection.
 */
public abstract class DebuggerConnection implements Closeable {

    protected InputStream requestIn, eventIn;
    protected EscapingOutputStream requestOut;
    private HeartbeatThread watchdog;
    private DelimitedReader eventReader;
    private Thread eventThread;
    protected SocketConnector connector;
    /**
     * Shared by every request and reply on this connection, and handed out by getContext.
     */
    protected Cbor context = new Cbor();

    private DelimitedReader requestReader;
    /**
     * Starts true, so requests are refused until connect has finished.
     */
    boolean closed = true;
    /** User-reportable description of the last error. */
    String lastError = "";
    protected final GebCorePreferences prefs = new GebCorePreferences();

    /** Heartbeat timeout in milliseconds. */
    public static final long timeoutMillis = 5000;
	
    /**
     * Sockets etc are not set up until connect is called.
     */
    public DebuggerConnection() {

    }
    
    /**
     * Opens both sockets, then starts the event reader and the heartbeat; any exception is
     * rethrown after close().
     */
    public void connect(ConnParams cp) {      
        try {
            // openConnections must leave requestIn, eventIn and requestOut set when it returns
            // true, since the steps below and sendRequest use them.
            connector = new SocketConnector(this, cp); 
            if (!connector.openConnections()) {
                setErrorIfEmpty(Messages.DebuggerClient_ErrorOpeningConns);
                // The exception carries lastError, which may be a more specific message already
                // recorded by the connector.
                throw new GebException(this.lastError);
            }

            startEventThread();
            watchdog = new HeartbeatThread(this);
            // Daemon, so a heartbeat left running never keeps the JVM alive.
            watchdog.setDaemon(true);
            requestReader = new DelimitedReader(requestIn);
            requestReader.label = "reqAck";
            // Cleared once requestReader exists, so sendRequest refuses requests until then. The
            // heartbeat starts after it: it ends at once on a closed client.
            closed = false;
            watchdog.start();
        } catch (Exception e) {
            close();
            throw e;
        }
    }
    /** Reads from the event thread using an EventReader thread. */
    protected void startEventThread() {      
        eventReader = new EventReader(this, eventIn);
        eventReader.label = "ev";
        eventThread = new Thread(eventReader);
        eventThread.setDaemon(true);
        eventThread.start();
        RunSession.info(Messages.DebuggerClient_EvThreadCreated);
    }
    
    /** useful for parsing stuff */
    public Cbor getContext(){
        return context;
    }

    /**
     * Synchronized so each request is written and its reply read before another request, heartbeat
     * pings included, uses the socket. Failures come back as a warning response, never thrown; I/O
     * and unexpected errors also close the client.
     */
    public synchronized DebugResponse sendRequest(DebugRequest ca) {
        if (closed) { 
        	// The last error is appended so the caller learns why the client closed.
        	return DebugResponse.ofWarning(Messages.DebuggerClient_Closed + getLastError());
        }
        // Resets the heartbeat timer so an active connection is not pinged.
        watchdog.markAlive();
        try {
            DebugMessage ca2 = ca.toMessage(context);
            int numBytes = ca2.writeTo(requestOut);
            RunSession.info("Sent request [" , ca.type , "] bytes=", numBytes);
            // Blocks until the reply arrives while the lock stays held, so other requests and
            // close wait meanwhile.
            ByteSlice ba3 = requestReader.awaitMessage();
            // null means no reply could be read; the connection is dropped.
            if (ba3 == null) {
                String emsg = Messages.DebuggerClient_CouldntParse+requestReader.getError();
                close();
                return DebugResponse.ofWarning(emsg);
            }
            DebugMessage dm = DebugMessage.parse(this.context, ba3);
            // A reply holding only error text is reported but leaves the connection open.
            if (dm.hasErrorTextOnly()) {
                lastError = MessageFormat.format(Messages.DebuggerClient_BadFormat, dm.getErrorText());
                return DebugResponse.ofWarning(lastError);
            } else {
                DebugResponse resp = DebugResponse.fromMessage(dm);
                // lastError follows every reply, so a successful request replaces it too.
                lastError = resp.getMessage();
                return resp;
            }
        } catch (IOException e) {
            lastError = MessageFormat.format(Messages.DebuggerClient_FatalIO, e.getMessage()); 
            close(); 
            return DebugResponse.ofWarning(lastError);
        } catch (Throwable ee) {
            ee.printStackTrace();
            lastError = MessageFormat.format(Messages.DebuggerClient_FatalErr, ee.getMessage()); 
            close(); 
            return DebugResponse.ofWarning(lastError);
        }
    }
    
    /**
     * Like sendRequest but throws on failure and leaves lastError unchanged; parse errors
     * propagate without closing.
     */
    public synchronized DebugMessage sendRequestOrThrow(DebugRequest ca) {
        if (closed) { throw new RuntimeException("Closed"); }
        watchdog.markAlive();
        DebugMessage ca2 = ca.toMessage(context);
        int numBytes=0;
        try {
            // A write failure is rethrown unchecked without closing the connection.
            numBytes = ca2.writeTo(requestOut);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        RunSession.info("sent request [",ca.type,"] bytes=", numBytes);
        ByteSlice ba3 = requestReader.awaitMessage(); 
        // An unreadable reply closes the connection, as in sendRequest.
        if (ba3 == null) {
            String emsg = Messages.DebuggerClient_CouldntParse+requestReader.getError();
            close();
            throw new RuntimeException(emsg);
        } else {
            return DebugMessage.parse(this.context, ba3);
        }
    }
    /**
     * Hook run as the last step of close; the default only traces.
     */
    public void onClosing(){
        RunSession.info("Closing debugger client");
    }
    /**
     * The default only traces the event; a subclass can override it to act on events.
     */
    public void  onEvent(DebugMessage ev){
        RunSession.info("on event debugger client");   
    }
    /**
     * Synchronized like sendRequest, so a reply already on its way (END's, sent before the ENDED
     * event that closes the client) is read before the sockets close.
     */
    @Override
    public synchronized void close() {
        // Runs once. Each step is guarded on its own so one failure doesn't skip the rest, and
        // onClosing runs last.
        if (closed) { return;}
        // Set first, so any later or nested call returns at once.
        closed = true;
        try { watchdog.stopped = true; } catch (Exception e ) { }
        // A deadline 0 ms ahead ends the event reader's wait at once.
        try { eventReader.setDeadlineAfter(0);  } catch (Exception e) { }
        try { connector.closeSockets(); } catch (Exception e) { }
        onClosing();
    }

    public boolean isClosed() { return closed; }

    public String getLastError() { return lastError; }
    
    /** Sets the last error unless one is already recorded. */
    protected void setErrorIfEmpty(String err) {
        // Keeps the first recorded error, such as one set by SocketConnector, over a later generic
        // message.
        if (StringUtils.isEmpty(lastError)) {
            lastError = err;
        }
    }
    /** Sets the deadline of the event reader. */
    public void setTimeout(int millis) { 
        // eventReader exists only after connect, and a closed client has nothing to wait for, so
        // the call is ignored then.
        if (!closed) { 
            eventReader.setDeadlineAfter(millis);
        }
    } 
}
