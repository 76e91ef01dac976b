/*
 * Localized message texts: when the class loads, NLS fills each public static String field from
 * the messages bundle, matching bundle keys to field names.
 */
package com.garrezo.iec61131.run;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.garrezo.iec61131.run.messages"; //$NON-NLS-1$

	public static String NativeFunctionRunner_err;
	public static String NativeFunctionRunner_errInv;
	public static String NativeFunctionRunner_exec;
	public static String NativeFunctionRunner_methNotFound;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
