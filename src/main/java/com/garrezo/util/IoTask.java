package com.garrezo.util;

import java.io.IOException;

/**
 * Unit of work that, unlike Runnable, may throw IOException to its caller.
 */
public interface IoTask {
	/**
	 * Runs the task; i/o errors are passed on to the caller.
	 * @throws IOException
	 */
	void run() throws IOException;
}
