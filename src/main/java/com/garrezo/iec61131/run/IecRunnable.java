/*
 * Declares a named unit of work that the runner thread executes, with variable lookup and waiting
 * or blocking flags.
 */
package com.garrezo.iec61131.run;

public interface IecRunnable {

	String getName();

	boolean isWaiting();

	boolean isBlocking();

	IecInstance getVariable(String name);
	
	public void execute(IecRunnerThread runner);
}
