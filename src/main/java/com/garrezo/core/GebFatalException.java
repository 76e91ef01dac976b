package com.garrezo.core;

/**
 * A fatal GEB exception.
 * 
 */
public class GebFatalException extends GebException {

	/**
	 * Unchecked through GebException, so it can be thrown without a throws clause.
	 */
	private static final long serialVersionUID = 3533811587699085092L;

	/**
	 * Constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public GebFatalException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public GebFatalException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param cause
	 */
	public GebFatalException(Throwable cause) {
		super(cause);
	}

}
