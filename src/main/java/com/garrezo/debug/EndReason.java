/*
 * Lists the reasons a debug run can end, each with an integer code; fromCode turns a received code
 * back into its constant.
 */
package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

public enum EndReason {
	NORMAL_END(0),ERROR_TARGET(1), CLIENT_REQ(2),CLIENT_TIMEOUT(3), COMM_PROBLEM(4), BROKEN_COMM(5),ERROR_HOST(6),UNKNOWN(10),
	;
	public final int code;
	private static Map<Integer,EndReason> byCode=null;

	EndReason(int code) {
		this.code=code;
	}
	public int getCode() {
		return code;
	}
	
	/**
	 * Builds the code map on the first call. Any code not listed, such as 7, returns UNKNOWN.
	 */
	public static EndReason fromCode(int code_) {
		if (byCode==null) {
			byCode=new HashMap<>();
			for (EndReason r : EndReason.values()) {
				byCode.put(r.code, r);
			}
		}
		EndReason r=byCode.get(code_);
		return r!=null ? r : UNKNOWN;
	}


}
