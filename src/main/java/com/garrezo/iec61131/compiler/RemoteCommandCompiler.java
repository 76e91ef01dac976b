/*
 * Sends one command to a remote server over a DebugClient, waits for the result and maps the
 * outcome onto resultCode and errorMessage. The code is the server's own, or -10 when none came
 * back, -2 for connect errors, -3 for protocol errors and -4 for any other error.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.debug.DebugConnectException;
import com.garrezo.debug.DebugStateException;
import com.garrezo.util.CommonUtils;

import java.text.MessageFormat;

public class RemoteCommandCompiler extends RemoteCompiler {

	private String remoteCommand;
	private String logName;


	public RemoteCommandCompiler(String host, int port, String command, String logName) {
		super(host, port);
		this.remoteCommand = command;
		this.logName = logName;
	}


	@Override
	protected void runRemote() {
		try {
			// Kept in the field so that RemoteCompiler.finish can reach the live connection.
			this.connection = openConnection();
			this.connection.setOutput(this.getOutput().getOut());
			this.connection.setWaitForResult(true);
			this.connection.run(this.remoteCommand, "" ,this.logName);
			Integer code = this.connection.getResultCode();
			this.resultCode = code==null ?  -10 : code; 
			if ( this.resultCode== 0 || (code!=null && code == 0)) {
				return;
			} else {
				// On a nonzero code, the server's info text becomes the error message.
				this.errorMessage=  this.connection.getInfo();
				return;
			}		    
		} catch (DebugConnectException e) {
			this.resultCode =  -2;		
			this.errorMessage=  e.getDetailedMessage();
			CommonUtils.logError("conn error in remote command build",e);
			return;
		} catch (DebugStateException e) {
			this.resultCode =  -3;		
			this.errorMessage=  e.getMessage();
			CommonUtils.logError("protocol error in remote command build",e);
			return  ;
		} catch (Exception e) {
			this.resultCode =  -4;		
			this.errorMessage=  MessageFormat.format("Unexpected error in remote command build: {0}", e.getMessage()) ;
			CommonUtils.logError("unexpected error in remote command build",e);
			return ;
		}
        

	}


}
