/*
 * Signals that DebugClient could not reach its debug server (bad host or port, unresolvable name,
 * failed socket or input stream), keeping the client so the detailed message can name the target.
 */
package com.garrezo.debug;

import java.io.IOException;
import java.text.MessageFormat;

/**thrown when the connection to the server cannot be established */
public class DebugConnectException extends IOException
{
	private static final long serialVersionUID = 1L;
	final DebugClient owner;
	
	public DebugConnectException(DebugClient owner, String message, Throwable cause)
	{
		super(message, cause);
		this.owner = owner;
	}
	
	public DebugConnectException(DebugClient owner, Throwable cause)
	{
		super(cause);
		this.owner = owner;
	}

	public DebugConnectException(DebugClient owner, String message)
	{
		super(message);
		this.owner = owner;
	}
	
	//longer standard message
	public String getDetailedMessage()
	{
		// Host and port come from the owning client; {2} is the base message, which for the
		// cause-only constructor is the cause's toString().
		return MessageFormat.format("Could not connect to host ''{0}'', port {1}. ({2})\nCheck that the server is running and listening", owner.host, owner.port, this.getMessage());
	}
}
