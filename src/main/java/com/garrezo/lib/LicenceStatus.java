/*
 * Lists the outcomes a licence check can have. isUsable separates real answers from the service,
 * OK through REVOKED, from ERROR and NOINFO, and describe gives display text for each.
 */
package com.garrezo.lib;

public enum LicenceStatus {

	OK, TRIAL, FORBIDDEN, INVALID, REVOKED, ERROR, NOINFO;

	public boolean isUsable() {
		return this != ERROR && this != NOINFO;
	}

	public String describe() {

		switch (this) {
		case OK: return "LicenceDummy valid";
		case TRIAL: return "Trial LicenceDummy";
		case FORBIDDEN: return "LicenceDummy is not authorized";
		case INVALID: return "Invalid LicenceDummy number";
		case REVOKED: return "LicenceDummy has been revoked";
		case ERROR: return "LicenceDummy error";
		case NOINFO: return "Not checked yet";
	
		default:return "";
		}
	}
}
