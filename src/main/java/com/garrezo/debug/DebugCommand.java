/*
 * Lists the debugger request kinds, each with a help text and a one-character wire code. A static
 * block indexes the codes, so fromCode and fromName can map a code or a name back to a constant
 * and fall back to UNKNOWN otherwise.
 */
package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Message types for debugging
 *
 */
public enum DebugCommand {

	BR_SET("Set a breakpoint:  <line> < file> <project>",'B'), 
	BR_CLEAR("Clear a breakpoint:  <line> < file> <project>",'C'), 
	STEP_INTO("Step into",'S'), 
	STEP_OVER("Step over",'O'),
	STEP_RET("Run until return from current frame",'T'), 
	SUSPEND("Suspend execution",'U'), 
	STACK("Show stack frames",'F'), 
	RUN("Run/resume program until completion or breakpoint",'R'),
	END("Terminate execution",'E'),
	PRINT_VARS("Set async print vars mode <where> <what>",'P'), 
	ALIVE("Heartbeat <secs>",'A'), 
	VARS("Read all vars from stackframe : <stackdepth> " ,'V'), 
	WRITE_VAR("Write variable  : <stackdepth> <varnum> <value>",'W'), 
	SET_IO_VAR("Write AT (IO) vars (pseudo request): <ATaddres> <val>",'I'), 
	UNKNOWN("Unknown (bad) command",'?');

	public final String description;
	public final char code;
	
	/** internal map used to parse commands as chars */
	static Map<Character, DebugCommand> codeMap = new HashMap<>();

	static {
		// A repeated code throws during class initialisation, so the enum cannot load while two
		// constants share a character.
		for (DebugCommand op : DebugCommand.values()) {
			if (codeMap.containsKey(op.code))
				throw new RuntimeException("dup req ??");
			codeMap.put(op.code, op);
		}
	}

	private DebugCommand(String descr, char code) {
		this.description = descr;
		this.code = code;
	}

	/**
	 * True only for the three step commands, RUN, STACK, VARS, WRITE_VAR and SET_IO_VAR;
	 * breakpoints, suspend, end, print mode, heartbeat and UNKNOWN give false.
	 */
	public boolean isExecutionControl() {
		if (this == DebugCommand.VARS || this == DebugCommand.STACK || this == DebugCommand.STEP_OVER
				|| this == DebugCommand.STEP_RET || this == DebugCommand.RUN || this == DebugCommand.STEP_INTO || this == DebugCommand.SET_IO_VAR || this == DebugCommand.WRITE_VAR)
			return true;
		return false;
	}

	/**
	 * True only for VARS, STACK and WRITE_VAR.
	 */
	public boolean needsStackDepth() {
		if (this == DebugCommand.VARS || this == DebugCommand.STACK || this == DebugCommand.STACK || this == DebugCommand.WRITE_VAR)
			return true;
		return false;
	}

	/**
	 * Formats as code=name, for example R=RUN.
	 */
	private String describe() {
		return code + "=" + this.toString();
	}
	
	/** parse a single char-string or a string matching the enum name( uppercase) */
	public static DebugCommand fromName(final String s0) {
		String s=s0;
		if (s==null) s="";
		DebugCommand cmd= null;
		// A one-character string is tried as a code first; if that fails, or the string is longer,
		// it is upper-cased and compared with the constant names. So "R" and "run" both give RUN,
		// but "r" gives UNKNOWN, since 'r' is no code and no constant is named R; null is treated
		// as empty and gives UNKNOWN.
		if (s.length() == 1 ) {
			cmd=	codeMap.get(s.charAt(0));
		}
		
		if (cmd == null) {
			String s2 =s.toUpperCase();
			for (DebugCommand op : DebugCommand.values()) {
				if (op.toString().equals(s2)) {
					return op;
				}
			}
		}
		return cmd == null ? UNKNOWN : cmd;
	}
	
	public static DebugCommand fromCode(final char code) {
		return codeMap.containsKey(code)? codeMap.get(code):UNKNOWN;
	}

	public static String getHelpList() {
		StringBuilder buf = new StringBuilder("Requests: ");
		for (DebugCommand r : DebugCommand.values()) {
			if (r == DebugCommand.UNKNOWN)
				continue;
			buf.append(r.describe()).append(" ");
		}
		return buf.toString();
	}

	public static String getHelp(String name) {
		DebugCommand cmd = DebugCommand.fromName(name);
		// An unrecognised name returns the full request list instead of an error.
		if (cmd==UNKNOWN)
			return DebugCommand.getHelpList();
		StringBuilder buf = new StringBuilder("Request : ");
		buf.append(cmd.describe()).append(" ").append(cmd.description);
		return buf.toString();
	}

}
