/*
 * Uploads a local C file to a remote server under a given name. Only if that upload returns code 0
 * does it ask the server, on a new connection, to build the file in debug or normal mode. Codes
 * follow the server's answers, with -10 for a missing code and -2, -3 and -4 for connection,
 * protocol and other errors.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.debug.DebugConnectException;
import com.garrezo.debug.DebugStateException;
import com.garrezo.util.CommonUtils;

import java.io.File;
import java.text.MessageFormat;

public class RemoteTransferCompiler extends RemoteCompiler {

	private File localFile;
	private String remoteName;
	private boolean debugMode;


	public RemoteTransferCompiler(String host, int port, File localFile, String remoteName, boolean debugMode) {
		super(host, port);
		this.localFile = localFile;
		this.remoteName = remoteName;
		this.debugMode = debugMode;
	}


	@Override
	protected void runRemote() {
		try {
			this.connection = openConnection();
			this.connection.setOutput(this.getOutput().getOut());
			this.connection.setWaitForResult(true);
			this.connection.uploadTxc(this.remoteName, this.localFile);
			Integer code= this.connection.getResultCode();
			this.resultCode = code==null ?  -10 : code; 
			if ( this.resultCode== 0 || (code!=null && code == 0)) {
				// The build runs on its own connection, which replaces the upload's connection in
				// the field.
				this.connection = openConnection();
				this.connection.setOutput(this.getOutput().getOut());
				this.connection.setWaitForResult(true);
				this.connection.build( remoteName, this.debugMode);
				code= this.connection.getResultCode();
				this.resultCode = code==null ?  -10 : code;
				if ( this.resultCode== 0 || (code!=null && code == 0)) {
					return ;
				} else {
					this.errorMessage= this.connection.getInfo();
					return;
				}
			} else {
				// A failed upload keeps its own code and writes the server info to the error
				// output without setting errorMessage.
				this.getOutput().getErr().append("Aborting. Error transfering C file: "+ this.connection.getInfo());
				return ;
			}		    
		} catch (DebugConnectException e) {
			// Connection failures are not logged here, unlike the other two cases.
			this.resultCode =  -2;		
			this.errorMessage= e.getDetailedMessage();
			return ;
		} catch (DebugStateException e) {
			this.resultCode =  -3;		
			this.errorMessage= e.getMessage();
			CommonUtils.logError("protocol error in remote command build",e);
			return ;
		} catch (Exception e) {
			this.resultCode =  -4;		
			this.errorMessage=  MessageFormat.format("Unexpected error in remote command build: {0}", e.getMessage()) ;
			CommonUtils.logError("unexpected error in remote command build",e);
			return ;
		}
	}


}
