/*
 * Lists why a suspended run resumed, with integer codes decoded by fromCode and a mapping from
 * debug commands.
 */
package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

public enum ResumeCause {
	STEP_OVER(0),STEP_INTO(1), STEP_RETURN(2), CLIENT_REQ(3), FIRST_RUN(4), UNKNOWN(10)
	;
	public final int code;
	private static Map<Integer,ResumeCause> byCode=null;

	ResumeCause(int code) {
		this.code=code;
	}
	public int getCode() {
		return code;
	}
	
	/**
	 * Builds the code map lazily on the first call. An unlisted code returns UNKNOWN.
	 */
	public static ResumeCause fromCode(int code_) {
		if (byCode==null) {
		byCode=new HashMap<>();
		for (ResumeCause r : ResumeCause.values()) {
			byCode.put(r.code, r);
		}
		}
		ResumeCause r=byCode.get(code_);
		return r!=null ? r : UNKNOWN;
	}
	/**
	 * STEP_RET maps to STEP_RETURN, and every command not named here counts as a client request.
	 */
	public static ResumeCause fromCommand(DebugCommand cmd) {
		switch (cmd) {
		case STEP_INTO: return ResumeCause.STEP_INTO;
		case STEP_OVER:  return ResumeCause.STEP_OVER;
		case STEP_RET: return ResumeCause.STEP_RETURN;
		default: return ResumeCause.CLIENT_REQ;
		}
	}
}
