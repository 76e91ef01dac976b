/*
 * Unchecked base exception for GEB code; each of its four constructors passes message and cause
 * straight to RuntimeException.
 */
package com.garrezo.core;

/**
 * Foundation exception for GEB
 *  
 */
public class GebException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GebException() {
		super();
	}

	public GebException(String message, Throwable cause) {
		super(message, cause);
	}

	public GebException(String message) {
		super(message);
	}

	public GebException(Throwable cause) {
		super(cause);
	}

}
