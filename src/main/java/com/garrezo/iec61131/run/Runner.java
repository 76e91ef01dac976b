package com.garrezo.iec61131.run;

/**
 * Common methods for other classes
 */
public interface Runner {

	/**
	 * IecRunnerThread runs its root instance from here.
	 */
	void runThread();

}
