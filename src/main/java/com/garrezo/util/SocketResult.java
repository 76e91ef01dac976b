/*
 * Holds three values in public final fields that are set once and never reassigned. The private
 * constructor means instances come only from of.
 */
package com.garrezo.util;

/**
 * Result of a socket connection attempt: the socket, the status code (0 success, 1 timeout,
 * 2 other error) and the error message.
 */
public class SocketResult<TA, TB, TC>
{
	public final TA first;
	public final TB second;
	public final TC third;

	/**
	 * The type parameters are inferred from the arguments, so callers get the typed triple without
	 * spelling out generic types.
	 */
	public static <A,B,C> SocketResult<A,B,C> of(A a, B b, C c)
	{
		return new SocketResult<>(a, b, c);
	}

	private SocketResult(TA a, TB b, TC c)
	{
		this.first = a;
		this.second = b;
		this.third = c;
	}
}
