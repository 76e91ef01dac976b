package com.garrezo.util;

import java.text.MessageFormat;

/**
 * Keeps track of elapsed time.
 */
public class StopWatch {
	
	private long startTime;
	private boolean stopped = false;
	private long stopTime;

	public StopWatch(){
		this.reset();
	}
	
	public void reset(){
		// Uses the wall clock, so system clock changes alter elapsed values.
		this.startTime = System.currentTimeMillis();
		this.stopped=false;
	}
	
	/**
	 * after this call, elapsedXyz() calls are independent of time, i.e. when stopped, 
	 * they will return the same value on later calls.
	 */
	public void stop(){
		this.stopTime = System.currentTimeMillis();
		this.stopped = true;
	}
	
	public long elapsedMillis(){
		// After stop() the result is frozen until reset(), which clears the stopped state.
		return stopped ? (stopTime-startTime) : (System.currentTimeMillis()-startTime);
	}
	
	public float elapsedSeconds(){ 
		// For example, 1500 ms gives 1.5.
		return (float)elapsedMillis()/1000;
	}
	
	/**
	 * in msecs
	 */
	public String toString(){
		return MessageFormat.format("{0} msecs", elapsedMillis());
	}

}
