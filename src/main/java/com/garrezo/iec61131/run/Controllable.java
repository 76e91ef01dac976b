package com.garrezo.iec61131.run;

/**
 * Indicates a component which can react when put on pause or resumed.
 */
public interface Controllable {

	/**
	 * Paired with resume(); implementations react to being paused.
	 */
	void pause();

	void resume();

}
