/*
 * Thread run at JVM shutdown that closes the shared log stream.
 */
package com.garrezo.util;

class ShutdownHook extends Thread {
	@Override
	public void run() {
		CommonUtils.closeLogFile();
	}
}
