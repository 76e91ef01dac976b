/*
 * Reads one device's compiler, transfer and execution settings from properties. Modes that are
 * unset or unparsable get defaults that depend on whether the matching command is present, and the
 * getters then choose between the normal and debug execution settings.
 */
package com.garrezo.iec61131.compiler;

import java.io.File;
import java.util.Properties;

import com.garrezo.util.StringUtils;

/**
 * information about compiler to use (each device can use a different compiler).
 */
public class CompilerConfig {
	private ActionMode transferMode = null; // null = not set
	private ActionMode compilerMode = null;
	private ActionMode execMode = null;
	private ActionMode debugExecMode = null;
	public final String compilerCmd;
	public final String transferCmd;
	public final String execCmd;
	public final String terminateCmd;
	public final File file;
	protected final String libDir;
	protected final String includeDir;

	/**
	 * reads the compiler settings from the given properties
	 */
	public CompilerConfig(File file, Properties prop) {

		this.file = file;
		this.compilerCmd = prop.getProperty("compiler.cmd", "");
		this.compilerMode = ActionMode.parse(prop.getProperty("compiler.mode"));
		// A missing or unparsable mode falls back according to the command. An empty compiler.cmd
		// gives NOT_AVAILABLE and any other value gives LOCAL, and transfer.cmd likewise gives
		// NOT_NEEDED or LOCAL below.
		if (this.compilerMode == null)
			this.compilerMode = StringUtils.isEmpty(compilerCmd) ? ActionMode.NOT_AVAILABLE
					: ActionMode.LOCAL;

		this.transferCmd = prop.getProperty("transfer.cmd", "");
		this.transferMode = ActionMode.parse(prop.getProperty("transfer.mode"));
		if (this.transferMode == null)
			this.transferMode = StringUtils.isEmpty(transferCmd) ? ActionMode.NOT_NEEDED
					: ActionMode.LOCAL;

		this.execCmd = prop.getProperty("exec.cmd", "");
		this.execMode = ActionMode.parse(prop.getProperty("exec.mode"));
		this.terminateCmd = prop.getProperty("terminate.cmd", "");

		// Execution has no command-based default: without a valid exec.mode it is NOT_AVAILABLE,
		// and the debug mode then inherits whatever execMode ends up as.
		if (execMode == null) {
			execMode = ActionMode.NOT_AVAILABLE;
		}

		debugExecMode = ActionMode.parse(prop.getProperty("exec.mode.debug"));
		if (this.debugExecMode == null)
			this.debugExecMode = execMode;

		libDir = prop.getProperty("compiler.libdir", ".");
		includeDir = prop.getProperty("compiler.includedir", ".");
	}

	public ActionMode getTransferMode() {

		return transferMode;
	}

	/**
	 * returns NOT_AVAILABLE when debugMode is set and the debug exec mode is not available
	 * 
	 * @param debugMode
	 * @return
	 */
	public ActionMode getCompilerMode(boolean debugMode) {

		// With exec.mode=NA and no exec.mode.debug, debugExecMode inherits NOT_AVAILABLE, so
		// getCompilerMode(true) returns NOT_AVAILABLE even when compiler.mode is LOCAL.
		if (debugMode && debugExecMode.isNotAvailable())
			return ActionMode.NOT_AVAILABLE;
		return compilerMode;
	}

	public ActionMode getExecMode(boolean debugMode) {
		return debugMode ? debugExecMode : execMode;
	}

}
