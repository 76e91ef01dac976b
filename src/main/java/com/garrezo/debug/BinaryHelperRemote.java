/*
 * Prepares the generate and run steps on a remote host whose address and port come from the
 * command's connection parameters. Generation sends the C source for a remote build through a
 * RemoteTransferCompiler. Running uses a RemoteCommandCompiler with the command's run arguments.
 * The transfer step is a placeholder because generation already moved the source. Both real steps
 * accept only a remote mode: an unavailable mode, or one that is available but not remote, fails
 * through error.
 */
package com.garrezo.debug;

import java.io.File;
import java.text.MessageFormat;

import com.garrezo.iec61131.compiler.ActionMode;
import com.garrezo.iec61131.compiler.CompileCommand;
import com.garrezo.iec61131.compiler.DeviceConfig;
import com.garrezo.iec61131.compiler.NullCompiler;
import com.garrezo.iec61131.compiler.RemoteCommandCompiler;
import com.garrezo.iec61131.compiler.RemoteTransferCompiler;

/** Generates, transfers and runs binaries on a remote device */
@SuppressWarnings("nls")
public class BinaryHelperRemote extends BinaryHelper {

    public BinaryHelperRemote(String projectName, File localWkDir, DeviceConfig deviceSpec){
    	super(projectName, localWkDir, deviceSpec);
    }

	/**
	 * Overridable so a subclass can pick other host and port values for both remote jobs.
	 */
	protected ConnParams getConnParams(CompileCommand params){
    	return params.getParams().getConnectionParams();
    }

	@Override
	public boolean generateBinPrepare(CompileCommand command) {
		// Cleared so a failure here does not leave the previous step's job for jobStart.
		this.job = null;

		try {
			boolean debugMode = command.isDebug();

			ActionMode mode = deviceSpec.getIoConfiguration().getCompilerMode(debugMode);
			if (mode.isNotAvailable()){
				return error(MessageFormat.format(Messages.BinaryHelperRemote_GenBinNotSup, (debugMode)?" (debug mode)":""));
			}

			// Local modes have no handler in this class, so any available mode that is not remote
			// is reported as inconsistent.
			if (mode.isRemote()){
				return remoteTransferSourceAndBuildPrepare(command);
			} else {
				return error(MessageFormat.format(Messages.BinaryHelperRemote_Inconsistent, mode));
			}

		} catch (Exception e){
			return error(Messages.BinaryHelperRemote_ErrRunBin, e);
		}
	}

	@Override
	public boolean transferBinPrepare(CompileCommand command) {

		//The transfer step is done as part of the gen bin step
		job = new NullCompiler();
		// Gives the placeholder the device charset and output printer like every other job.
		prepareJob();
		return true;
	}

	private boolean remoteTransferSourceAndBuildPrepare(CompileCommand command){
		try {
			ConnParams connParams = getConnParams(command);

			File cFile = command.getCFile();
			// Checked before any connection is set up; a missing path or a directory fails with a
			// fixed text.
			if (cFile == null || !cFile.isFile()){
				return error("C file not found?");
			}

			// Project name and debug flag travel with the source so the remote side can name and
			// configure the build.
			job = new RemoteTransferCompiler(connParams.host, connParams.port,
					command.getCFile(), command.getProjectName(),
					command.isDebug());
			prepareJob();
			return true;

		} catch (Exception e){
			return error(Messages.BinaryHelperRemote_ErrTrxSrc, e);
		}
	}

	@Override
	public boolean runBinPrepare(CompileCommand command) {
		// Make sure the debug options are consistent
		boolean debugMode = command.isDebug();
    	// The same consistency rule as the local helper: the params' compilerMode must equal the
    	// command's debug flag.
    	if (command.getParams().compilerMode != command.isDebug()) {
			return error("inconsistent debug mode");
		}

		ActionMode mode = deviceSpec.getIoConfiguration().getExecMode(debugMode);
        if (mode.isNotAvailable()) {
			return error(MessageFormat.format(Messages.BinaryHelperRemote_RunBinNotSup, (debugMode)?" (debug mode)":""));
		}

        if (mode.isRemote()) {
        	return remoteRunBinPrepare(command);

		} else {
			return error("inconsistent runmode:" + mode);
		}
	}

	private boolean remoteRunBinPrepare(CompileCommand command){
		try {
			ConnParams connParams = getConnParams(command);
			// Arguments come from the command, which is how options such as a suspended debug
			// start reach the remote run.
			String arguments = command.runArgs();
			job = new RemoteCommandCompiler(connParams.host, connParams.port,
					command.getProjectName(), arguments);
			prepareJob();
			return true;

		} catch (Exception e){
			return error(Messages.BinaryHelperRemote_BinaryHelperDefault_ErrRunBin, e);
		}
	}

}
