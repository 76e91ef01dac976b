/*
 * Turns each frame read by the FramedReader base into a DebugRequest and queues it on the runner's
 * shared requestQueue. The add and the notifyAll happen under the queue's lock, so any consumer
 * waiting on that queue is woken for each new request.
 */
package com.garrezo.debug;

import java.io.InputStream;
import java.text.MessageFormat;

class RequestReaderThread extends FramedReader {

    final DebugRunner owner;

    public RequestReaderThread(DebugRunner runner, InputStream inp) {
        super(inp);
        owner = runner;
    }

    @Override
    protected void onFrame(char id, byte type, int size, byte[] buf) {
        DebugMessage msg = new DebugMessage(owner.protocol, id, type);
        msg.setFrame(new ByteSlice(buf, 0, size));
        DebugRequest req = DebugRequest.fromMessage(msg);
        synchronized (owner.requestQueue) {
            RunSession.trace(new Object[]{MessageFormat.format(Messages.IecRunner_AddReq, msg)});
            owner.requestQueue.add(req);
            owner.requestQueue.notifyAll();
        }
    }

    @Override
    public String toString() {
        return MessageFormat.format("DebuggerRequestThread [alive={0}]", isAlive());
    }
}
