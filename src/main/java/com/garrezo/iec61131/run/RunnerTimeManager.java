package com.garrezo.iec61131.run;

public class RunnerTimeManager {

	private final boolean useRealTime;
	private long startcycle;
	private final long start;
	private long msecsPerCycle;
	private int contCycle = 0;
	
	private long	lastVal;

	public RunnerTimeManager(boolean real_time, long msecs) {
		
		this.start=System.currentTimeMillis();
		this.lastVal=this.start;
		this.useRealTime=real_time;
		this.startcycle=start;
		this.msecsPerCycle=msecs;
		
	}

	/**
	 * In simulated time each call returns one millisecond past the last value, e.g. 1000 then
	 * 1001.
	 */
	public long curtime(){
		long ret;
		if(this.useRealTime){
			ret=System.currentTimeMillis();
		}else{
			ret=lastVal+1;
		}
		this.lastVal=ret;
		return ret;
	}
	

	/*
	 * called whenever a new cycle started
	 * 
	 */
	public void newCycle() {
		contCycle++;
		// Simulated time moves the cycle start by msecsPerCycle, the cycle time given at
		// construction.
		long baseTime=this.useRealTime?System.currentTimeMillis():startcycle+msecsPerCycle;

		//ensure that timestamps increase monotonically
		if(baseTime <= this.lastVal ){ 
			baseTime=this.lastVal+1;
		}
		this.startcycle=baseTime;
		this.lastVal=baseTime;
	}

	public long getMsecsPerCycle() {
		return msecsPerCycle;
	}

	public int getContCycle() {
		return contCycle;
	}

	public void setMsecsPerCycle(long msecs) {
		this.msecsPerCycle = msecs;
		
	}
}
