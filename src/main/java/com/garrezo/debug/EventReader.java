/*
 * Parses each message from the event stream with the connection's context and hands it to the
 * connection; any parse or handling failure records an error, logs it and closes both this reader
 * and the connection.
 */
package com.garrezo.debug;

import java.io.InputStream;
import java.text.MessageFormat;

class EventReader extends DelimitedReader {
    final DebuggerConnection client;
    EventReader(DebuggerConnection client, InputStream in) {
        super(in); this.client = client;
    }
    @Override protected void onMessage(ByteSlice msg) {
        try {
            DebugMessage dm = DebugMessage.parse(client.context, msg);
            client.onEvent(dm);
        } catch (Exception e) {
            this.error = MessageFormat.format(Messages.DebuggerClient_ErrReadingEv, e.getMessage());
            RunSession.info(MessageFormat.format(Messages.DebuggerClient_ErrReadingEvClosing, e.getMessage()));
            close();
        }
    }
    @Override public void close() {
        super.close();
        client.close();
    }
}
