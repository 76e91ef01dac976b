/*
 * Turns configuration text into an action mode, matching constant names case-insensitively plus a
 * few aliases, and answers simple questions about the result.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.util.CommonUtils;

public enum ActionMode {
	REMOTE, LOCAL, NOT_NEEDED, NOT_AVAILABLE;

	public static ActionMode parse(String t) {
		if (t == null)
			return null;

		String name = t.toUpperCase().trim();
		if (name.length() == 0)
			return null;

		try {
			// valueOf throws for unknown names, and those fall through to the aliases below, so
			// "na" gives NOT_AVAILABLE and anything else is logged and returns null.
			return valueOf(name);
		} catch (Exception e) {
		}
		if (name.equals("DOES_NOT_APPLY"))
			return NOT_NEEDED;
		if (name.equals("NO") || name.equals("NA"))
			return NOT_AVAILABLE;

		CommonUtils.log("Unexpected option for BinaryActionMode: '" + t + "'");
		return null;
	}

	public boolean isRemote() {
		return this == REMOTE;
	}

	public boolean isRemoteOrLocal() {
		return this == REMOTE || this == LOCAL;
	}

	public boolean isNotAvailable() {
		return this == NOT_AVAILABLE;
	}

}
