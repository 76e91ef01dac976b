/*
 * Watches a started ProcessCommand from its own thread, storing the exit code in the owner and
 * ending the task when the process exits or the loop fails.
 */
package com.garrezo.iec61131.compiler;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

class ProcessMonitorThread extends Thread {

    final ProcessCommand owner;

    ProcessMonitorThread (ProcessCommand owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.resultCode = -1;      // default while running
            while (true) {
                // The 500 ms wait bounds how late a timeout or abort is noticed.
                boolean done = this.owner.process.waitFor(500 , TimeUnit.MILLISECONDS);
                if (done) {
                    this.owner.resultCode = this.owner.process.exitValue();
                    break;
                }
                // After finish and markEnding the loop keeps polling, so the code finally recorded
                // is still the process's own exit value.
                if (this.owner.checkTimeout() ||
                		this.owner.state == ExecutionState.ABORTING) {
                	this.owner.setErrorIfUnset(this.owner.isTimedOut() ?
                			("Timeout in command " + this.owner.command.get(0)) : "Command aborted");	
                    this.owner.finish();
                    this.owner.markEnding();
                }
            }
        } catch (Exception e) {
            this.owner.resultCode = -2;
            this.owner.errorMessage = 
            		MessageFormat.format("Internal error: anomalous termination {0}", e.getMessage());
            this.owner.writeErr(this.owner.errorMessage + "\n");
        } finally {
            // Runs after a normal exit or an exception alike.
            this.owner.end();
        }
    }

}
