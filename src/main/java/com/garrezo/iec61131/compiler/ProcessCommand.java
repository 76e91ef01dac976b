/*
 * Runs a local program through ProcessBuilder and streams its stdout and stderr into the task
 * output on two StreamGobbler threads. A ProcessMonitorThread polls for exit, timeout or abort and
 * then calls end. end destroys a live process, gives each gobbler up to 2 s to drain and then
 * completes the task. On timeout or abort, finish first runs the optional terminate command, then
 * waits for the process and force-kills it if it lingers.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StreamGobbler;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
* A ProcessCommand Executor executes local binary.
*/

public class ProcessCommand extends ExecutionTask {

    private static final Charset DEFAULT_CHARSET= StringUtils.utf8;

    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    protected List<String> command;
    Process process;
    private StreamGobbler outputGobbler;
    private StreamGobbler errorGobbler;
    protected File workingDir;
    private Charset charset=DEFAULT_CHARSET;
    private String terminateCommand = null;
    
    public ProcessCommand(List<String> command) {
    	super();
        // The copy turns null into an empty list and gives execute a list it may rewrite at index
        // 0.
        this.command = new ArrayList<String>( command==null ? Collections.emptyList(): command);
    }

    public ProcessCommand(String command, String... args) {
        this(toCommandList( command, args));
    }

    /**
     * Without splitting, the whole line is taken as the program name.
     */
    public ProcessCommand(String line, boolean splitArgs) {
        this( splitArgs ? StringUtils.parseArgs(line): Arrays.asList(line)  );
    }

    public ProcessCommand(String line) {
        this(line,true);
    }
    
    private static List<String> toCommandList(String command, String... args) {
        List<String> commandList= new ArrayList<>();
        commandList.add(command);
        for (String s : args) {
            commandList.add(s)  ;
        }
        return commandList;
    }

    @Override 
    public void execute(boolean wait) {
		start();
        try {
            if (command.size() > 0) {
                // The program name is resolved on every run against the current working directory.
                command.set(0, resolveCommand(command.get(0), this.workingDir));
            }   
            ProcessBuilder b= new ProcessBuilder();
            if (workingDir!=null) {b.directory(workingDir);}
            b.command(command);
            this.process = b.start();
            errorGobbler = new StreamGobbler(process.getErrorStream(), getOutput().getErr(),this.charset , "err_" + this.id);
            outputGobbler = new StreamGobbler(process.getInputStream(), getOutput().getOut() ,this.charset , "out_" + this.id);
            errorGobbler.start(); 
            outputGobbler.start();

        
            Thread monitorThread = new ProcessMonitorThread(this);
            monitorThread.start();
            // With wait, the call returns only after the monitor has recorded the exit code and
            // ended the task.
            if (wait) {
				monitorThread.join();
			}
        } catch (Exception e) {
        	this.errorMessage = MessageFormat.format("Internal error: {0}\n", e.getMessage());
			writeErr(this.errorMessage);
			this.resultCode = 101;
			end();
        }    
    }
    
    @Override
	public boolean hasSucceeded() {
    	// When canRun holds, this blocks until the process exits. It then waits up to 1000 ms for
    	// the process to exit and returns whether the exit code was zero.
    	if ( canRun()) {
    		try {
				process.waitFor();
			} catch (Exception e) {
				return false;
			}
    	}
		// A process that never started yields false here instead of an exception.
		return process != null && CommonUtils.waitUntil(()-> !process.isAlive(), 1000) && process.exitValue() == 0;
	}


    @Override
	protected void start() {
		super.start();
    }


	@Override
    protected void end() {

    	// The guard makes end callable more than once, for example from both the monitor thread
    	// and execute's error path.
    	if (isDone()) {
			return;
		}
        try {
            if (process != null && process.isAlive()) {
                process.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.outputGobbler != null && this.errorGobbler != null) {
            try {
                // Joining lets the gobblers copy the remaining output before the task is marked
                // ended.
                this.outputGobbler.join(2000);
                this.errorGobbler.join(2000);
            } catch (InterruptedException e) {
            }
        }
        super.end();
        return ;
    }

    @Override
	protected void finish() {
		// The terminate command runs first and synchronously. If it ran, the process gets 2000 ms
		// to exit, otherwise 300 ms, before destroyForcibly.
		boolean terminated = runTerminateCommand();
        if ( process == null) {
            return ;
        }

        boolean allDown = CommonUtils.waitUntil(()-> ! process.isAlive(), terminated ? 2000 : 300);
        if ( !allDown )  { 
            process.destroyForcibly();
        }
    }

    /**
     * Returns true whenever a terminate command was run, whatever its own exit code; it shares
     * this task's directory and output.
     */
    protected boolean runTerminateCommand() {
    	CommonUtils.log("executing terminateCmd: " + this.terminateCommand);
    	if (StringUtils.isNotEmpty(this.terminateCommand)) {
    		ProcessCommand pc2 = new ProcessCommand(this.terminateCommand);
    		pc2.setWorkingDir(this.workingDir);
    		pc2.setOutput(this.getOutput());
    		pc2.execute(true);
    		return true;
    	}
    	return false;
		
	}

    // Bare names are left to the PATH lookup; scripts and paths are resolved against the working directory
    protected static String resolveCommand(String command, File workingDir) {
		// For example, with the working directory normalizing to /w, "gcc" stays "gcc", "build.sh"
		// becomes "/w/build.sh" and "./bin/tool" becomes "/w/bin/tool".
		String str = FileUtil.normalizePath(command);
        if ( FileUtil.isAbsolutePath(str)) {
            return str;
        }

        String commandLower = str.toLowerCase();
        boolean isScript= (commandLower.endsWith(".bat")
                || commandLower.endsWith(".cmd")
                || commandLower.endsWith(".sh") );

        boolean isRelative= str.indexOf('/')< 0;
        if ( !isRelative || isScript ) {
            if ( workingDir==null) {
                // This is reached only for scripts or names containing a slash; execute turns the
                // exception into code 101.
                throw new RuntimeException("Directory has not been set ");
            }
            if ( str.startsWith("./")) {
            	str=str.substring(2);
            }
            str= FileUtil.normalizePath(workingDir) + "/" + str;
        }
        return str;
    }
    
     
    public void setWorkingDir(File f) {
        this.workingDir = f;
    }
    
    public Process getProcess() {
        return this.process;
    }

    @Override
    public void setEncoding(Charset c) {
    	this.charset=c;
    }
    
    public String getTerminateCommand() {
		return terminateCommand;
	}

	/** Optional command, executed when the process has to be terminated.
	 */
	public void setTerminateCommand(String terminateCommand) { 
		this.terminateCommand = terminateCommand;
	}

}
