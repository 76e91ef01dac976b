package com.garrezo.core;

/**
 * GEB exception that does not prevent normal continuation.
 * @see GebFatalException GebFatalException
 */
public class GebWarningException extends GebException {

	/**
	 * Also unchecked; the caller decides whether to catch it and continue.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Exception with inner exception
	 * @param message text
	 * @param inner inner exception
	 */
	public GebWarningException(String message, Throwable inner) {
		super(message, inner);
	}

	/**
	 * Exception with text and no other info.
	 * @param message text
	 */
	public GebWarningException(String message) {
		super(message);
	}
	
}
