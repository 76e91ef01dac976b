/*
 * Lists why a run suspended, with integer codes decoded by fromCode and a mapping from the command
 * that was in progress.
 */
package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

public enum SuspendCause {
	BREAKPOINT(0),
END_STEP_OVER(1),
END_STEP_INTO(2),
END_STEP_RETURN(3),
CLIENT_REQ(4),
UNKNOWN(10);
	public final int code;
	private static Map<Integer,SuspendCause> byCode=null;
	
	SuspendCause(int code) {
		this.code=code;
	}
	public int getCode() {
		return code;
	}
	/**
	 * Builds the code map lazily on the first call. An unlisted code returns UNKNOWN.
	 */
	public static SuspendCause fromCode(int code_) {
		if (byCode==null) {
			byCode=new HashMap<>();
			for (SuspendCause r : SuspendCause.values()) {
				byCode.put(r.code, r);
			}
		}
		SuspendCause r=byCode.get(code_);
		return r!=null ? r : UNKNOWN;
	}
	/**
	 * Each step command yields its matching END_STEP cause, so STEP_RET gives END_STEP_RETURN;
	 * every other command gives CLIENT_REQ.
	 */
	public static SuspendCause fromCommand(DebugCommand cmd) {
		switch (cmd) {
		case STEP_INTO:
			return END_STEP_INTO;
		case STEP_OVER:
			return END_STEP_OVER;
		case STEP_RET:
			return END_STEP_RETURN;
		default:
			return CLIENT_REQ;
		}
	}

}
