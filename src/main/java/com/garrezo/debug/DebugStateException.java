package com.garrezo.debug;

/** thrown whe there's an internal problem
 * due to illegal use of the client class or unexpected conditions
 */
public class DebugStateException extends Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * the client whose use failed, for callers that catch this
	 */
	final DebugClient owner;
	
	public DebugStateException(DebugClient owner, String message, Throwable cause)
	{
		super(message, cause);
		this.owner = owner;
	}

	public DebugStateException(DebugClient owner, String message)
	{
		super(message);
		this.owner = owner;
	}
}
