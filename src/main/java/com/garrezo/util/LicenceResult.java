/*
 * Outcome of one licence server check, with a user message for each value and isUsable telling
 * whether the server actually answered.
 */
package com.garrezo.util;

public enum LicenceResult {
	OK, OK_NOT_PROFESSIONAL, TRIAL, FORBIDDEN, INVALID, REVOKED, NOLIC, FAILED_CONN;
	
	/** false for connection failures and when no licence was checked */  
	public boolean isUsable() {
		if (this == FAILED_CONN || this == NOLIC) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The default branch cannot be reached with the current constants and would return "".
	 */
	public String getMessage() {
		switch (this) {
		case OK:
			return "Licence valid";
		case OK_NOT_PROFESSIONAL:
			return "Licence is not professsional";
		case TRIAL:
			return "Trial (no licence)";
		case FORBIDDEN:
			return "Licence is not authorized";
		case INVALID:
			return "Invalid licence number";
		case REVOKED:
			return "Licence has been revoked";
		case NOLIC:
			return "No license";
		case FAILED_CONN:
			return "Connection error";
		default:
			return "";
		}		
	}
}
