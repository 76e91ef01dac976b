/*
 * Base for tasks whose work is done by a remote server. execute logs the target and marks the task
 * in progress before runRemote does the work. Subclasses open connections through openConnection
 * and report their outcome via resultCode and errorMessage.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.debug.DebugClient;
import com.garrezo.util.CommonUtils;

import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * The remote work runs in runRemote, on the caller's thread when waiting and otherwise on a
 * RemoteRunThread.
 */
public abstract class RemoteCompiler extends ExecutionTask {

	protected final String host;
	protected final int port;
	protected DebugClient connection;
	protected Charset charset;


	public RemoteCompiler(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override 
	public void execute(boolean wait) {
        // -1 marks the task in progress until runRemote stores a result; a background run first
        // overwrites it with -2.
        this.resultCode = -1; // in progress
		try {
			start();
			this.getOutput().printOut("Trying connection with remote server at " + this.host + ":" + this.port + "\n");
			if (wait) {
				runRemote();
				end();
			} else {
				Thread t= new RemoteRunThread(this) ;
				t.start();
			}
		} catch (Exception e) {
			// Failures while starting or logging give -14.
			this.resultCode =  -14;
			this.errorMessage=  MessageFormat.format("Unexpected exception {0}", e.getMessage()) ;
		}
	}

	protected abstract void runRemote();


	@Override
	protected void finish() {
		if (this.connection != null) {
			this.connection.setTimeout(0);
		}
	}

	@Override
	public boolean hasSucceeded() {
		// Polls every 200 ms until the task is done, then reports false whatever resultCode holds.
		while( ! this.isDone()) {
			CommonUtils.sleepMillis(200);
		}
		return false;
	}

	/**
	 * Creates a fresh client on each call; the charset is applied only if setEncoding supplied
	 * one.
	 */
	protected DebugClient openConnection() {
		DebugClient pd = new DebugClient(this.host, this.port);
		if (this.charset!=null) {
			pd.setCharset(charset);
		}
		return pd;
	}
	

	@Override
	public void setEncoding(Charset c) {
		this.charset=c;
	}
	

}
