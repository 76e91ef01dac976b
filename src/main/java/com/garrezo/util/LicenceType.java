/*
 * Licence categories, chosen by the Licence constructor from the key's format, checksum and first
 * character.
 */
package com.garrezo.util;

public enum LicenceType {
	ACADEMIC,
	PROFESSIONAL,
	OEM, 
	/** unknown licence format */
	UNKNOWN, 
	/** 00000-00000-00000-00000 (null) */
	EMPTY,
	/** key not matching the expected format */
	BAD_FORMED
}
