/*
 * Holds two values in final fields, is created through of, and prints them as (first,second).
 */
package com.garrezo.util;

import java.text.MessageFormat;

public class Pair<TA, TB>
{
	public final TA first;
	public final TB second;

	public static <T,S> Pair<T,S> of(T t, S s)
	{
		return new Pair<>(t, s);
	}

	private Pair(TA t, TB s)
	{
		this.first = t;
		this.second = s;
	}

	public String toString()
	{
		return MessageFormat.format("({0},{1})", this.first, this.second);
	}
}
