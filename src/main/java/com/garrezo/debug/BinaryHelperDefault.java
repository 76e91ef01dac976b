/*
 * Prepares each step as a local process. The matching command template from the device's
 * CompilerConfig is interpolated through the CompileCommand and wrapped in a ProcessCommand. The
 * overridden prepareJob then sets that process to run in the device directory. A step whose mode
 * is not available fails with a message before any command is built.
 */
package com.garrezo.debug;

import java.io.File;
import java.text.MessageFormat;

import com.garrezo.iec61131.compiler.ActionMode;
import com.garrezo.iec61131.compiler.CompileCommand;
import com.garrezo.iec61131.compiler.CompilerConfig;
import com.garrezo.iec61131.compiler.DeviceConfig;
import com.garrezo.iec61131.compiler.NullCompiler;
import com.garrezo.iec61131.compiler.ProcessCommand;

@SuppressWarnings("nls")
public class BinaryHelperDefault extends BinaryHelper {
	
	public BinaryHelperDefault(String projectName, File localWkDir, DeviceConfig deviceSpec) {
		super(projectName, localWkDir, deviceSpec);
	}

	@Override
	public boolean generateBinPrepare(CompileCommand command){
		// Cleared first so a failed generation leaves no job from an earlier step, and
		// getReturnCode then reports MAX_VALUE.
		this.job = null;

		try {
			boolean debugMode = command.isDebug();
			CompilerConfig ioCfg = deviceSpec.getIoConfiguration();
			if (ioCfg.getCompilerMode(debugMode).isNotAvailable()){
				// The pattern's single argument is " (debug mode)" in debug builds and empty
				// otherwise.
				return error(MessageFormat.format(Messages.BinaryHelperDefault_NotSupported, (debugMode)?" (debug mode)":""));
			}

			// Setup command
			String command2 = command.interpolate(ioCfg.compilerCmd);
			this.job = new ProcessCommand(command2);
			prepareJob();
			return true;
		} catch (Exception e){
			return error(Messages.BinaryHelperDefault_ErrGenBin, e);
		}
	}

	@Override
	public boolean transferBinPrepare(CompileCommand command){

		CompilerConfig ioCfg = deviceSpec.getIoConfiguration();
		if (ioCfg.getTransferMode().isNotAvailable()){
			return error(Messages.BinaryHelperDefault_NoAutBinTrxSup);
		}

		// Transfer not needed
		if (ioCfg.getTransferMode() == ActionMode.NOT_NEEDED){
			// A placeholder job, so the caller still has a job to start when the device needs no
			// transfer.
			this.job = new NullCompiler();
			return true;
		}

		// Setup command
		try {
			String command2 = command.interpolate(ioCfg.transferCmd);
			this.job = new ProcessCommand(command2);
			prepareJob();
			return true;
		} catch (Exception e){
			return error(Messages.BinaryHelperDefault_ErrTransfBin, e);
		}
	}

	@Override
	public boolean runBinPrepare(CompileCommand command){

		// Make sure the debug options are consistent
		boolean debugMode = command.isDebug();
    	// The run is refused when the params' compilerMode differs from the command's debug flag,
    	// for example a debug run of a binary built without debug.
    	if (command.getParams().compilerMode != command.isDebug()){
			return error(Messages.BinaryHelperDefault_Inconsistent);
		}

		CompilerConfig ioCfg = deviceSpec.getIoConfiguration();
		if (ioCfg.getExecMode(debugMode).isNotAvailable()){
			return error(Messages.BinaryHelperDefault_RunBinNotSup + ((debugMode)?" (debug mode)":""));
		}

		// Setup command
		try {
			String command2 = command.interpolate(ioCfg.execCmd);
			this.job = new ProcessCommand(command2);
			// The terminate template is interpolated with the same command, so stopping the
			// process uses the same substitutions as starting it.
			this.getJob().setTerminateCommand(command.interpolate(ioCfg.terminateCmd));
			prepareJob();

			return true;
		} catch (Exception e){
			return error(Messages.BinaryHelperDefault_ExcepRunBin, e);
		}
	}

    @Override
    protected void prepareJob(){
        super.prepareJob();
        if (this.job != null) {
        	// Runs after the base class sets encoding and output, so every ProcessCommand built
        	// here starts in the device directory.
        	getJob().setWorkingDir(getDevicespec().getDirectory());
        }
    }

    @Override
    public ProcessCommand getJob(){
    	// Narrowed by a cast so the methods above can call setTerminateCommand and setWorkingDir;
    	// job must hold a ProcessCommand when this is called.
    	return (ProcessCommand)this.job;
    }
}
