/*
 * Abstract base for the three steps of building, transferring and running a device binary. Each
 * prepare override stores an ExecutionTask in the shared job field and returns true, or returns
 * false through error, which appends to errMsg for getErrMsg. The supports methods read the device
 * config so a caller can check a step first; jobStart then starts whatever job the last prepare
 * left, and getReturnCode and jobRunning report on it.
 */
package com.garrezo.debug;

import java.io.File;

import com.garrezo.iec61131.compiler.ActionMode;
import com.garrezo.iec61131.compiler.CompileCommand;
import com.garrezo.iec61131.compiler.DeviceConfig;
import com.garrezo.iec61131.compiler.ExecutionTask;

/** Base class to generate, transfer, run binaries */
@SuppressWarnings("nls")
public abstract class BinaryHelper {
    protected final DeviceConfig deviceSpec;
    /**
     * The shown methods only append here, so texts from successive failed steps pile up, one per
     * line.
     */
    protected StringBuilder errMsg = new StringBuilder();
    /**
     * Defaults to console output; prepareJob hands the current printer to the job, so a later
     * setter call does not reach a job already prepared.
     */
    protected OutErrStreamPrinter outErrStreamPrinter = new ConsoleOutput();

    protected ExecutionTask job;
	protected String projectName;
	protected File localWkDir;

    public BinaryHelper(String projectName, File localWkDir, DeviceConfig deviceSpec){
    	this.projectName = projectName;
    	this.deviceSpec = deviceSpec;
    	this.localWkDir = localWkDir;
    }

    public final ActionMode supportsGenerateBin(boolean debugMode){
        return deviceSpec.getBinding(debugMode);
    }

    /** Returns true if the binary generation was prepared; false if an error. */
    public abstract boolean generateBinPrepare(CompileCommand params);

    public final ActionMode supportsTransferBin() {
    	return deviceSpec.getDefaultBinding();
    }

    public abstract boolean transferBinPrepare(CompileCommand command);

    public final ActionMode supportsRunBin(boolean debugMode){
    	ActionMode r = deviceSpec.getIoConfiguration().getExecMode(debugMode);
		return r;
	}

	public abstract boolean runBinPrepare(CompileCommand command);

    public DeviceConfig getDevicespec(){
        return deviceSpec;
    }

	protected File getDeviceDir() {
        return deviceSpec.getDirectory();
	}

    public OutErrStreamPrinter getOutErrStreamPrinter() {
        return outErrStreamPrinter;
    }

    public void setOutErrStreamPrinter(OutErrStreamPrinter out){
        this.outErrStreamPrinter = out;
    }

    public ExecutionTask getJob(){
        return job;
    }

    public int getReturnCode(){
        // Sentinels: MAX_VALUE means no job was prepared and MAX_VALUE - 1 that the job can still
        // run; only a finished job yields its own result code.
        if (this.job == null){
            return Integer.MAX_VALUE;
        }

        if (this.job.canRun()){
            return Integer.MAX_VALUE - 1;
        }

        return this.job.getResultCode();
    }

    public boolean jobRunning() {
        if (this.job == null || !this.job.canRun()){
            return false;
        }
        return true;
    }

    /** Starts the job without waiting for it; a debug start suspended is asked through the run arguments */
    public boolean jobStart(boolean startSuspended) {
        // With no job prepared this does nothing yet still returns true.
        if (this.job != null){
            this.job.execute(false);
        }

        return true;
    }
    
    public File getLocalWkDir(){
    	return this.localWkDir;
    }

	public String getErrMsg() {
		return errMsg.toString();
	}

	/**
	 * Returns false so a prepare method can fail with a single return error(...).
	 */
	protected boolean error(String msg){
		errMsg.append(msg).append("\n");
		return false;
	}

	protected boolean error(String msg, Exception e){
		if (e == null){
			return error(msg);
		}

		// With msg "Gen failed" and an exception whose message is "disk", this appends "Gen failed
		// e=disk" and a newline.
		errMsg.append(msg).append(" e=").append(e.getMessage()).append("\n");
		return false;
	}

    protected void prepareJob(){
        // Call only after job is assigned; copies the device charset and the output printer onto
        // the job.
        if (this.job != null) {
        	getJob().setEncoding(getDevicespec().getCharset());
            getJob().setOutput(getOutErrStreamPrinter());
        }
    }

}
