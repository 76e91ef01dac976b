package com.garrezo.runtime;

import com.garrezo.iec61131.value.ValueException;

/**
 * This class holds values of type TIME in IEC 61131-3
 * It has methods to get/set from strings representing TIME literals.
 * As well, it has utility methods to express absolute TIME values
 * as normalized strings of the forms:
 * T#1d00h23m46s800ms
 * T#345ms
 * T#0s
 * 
 *
 */
public class IecTime {
	
	/**
	 * Global switch: while true, set(String) rejects literals outside the signed 32-bit
	 * millisecond range.
	 */
	public static boolean GEB_ASSUMES_TIME_1MSEC_INT32 = true;
	
	protected int time=0; // time in milliseconds, rounded
	
	public IecTime(){
		this(0);
	}
	
	public IecTime(int value){
		this.time = value;
	}
	
	public IecTime(String literal){
		this.set(literal);
	}
	
	public double getDouble(){
		return this.time;
	}
	public int getInt(){
		return this.time;
	}
	
	public void set(double value){
		// The cast truncates toward zero (2.9 becomes 2); use setFromMSecs to round instead.
		this.time = (int)value;
	}
	
	/**
	 * set value from another instance of IecTime
	 * @param iecTime
	 */
	public void set(IecTime iecTime){
		this.time = iecTime.getInt();
	}

	public void set(int value){
		this.time = value;
	} 
	/**
	 * set value from a TIME literal.
	 * @param literal
	 */
	public void set(String literal) {
		long ttemp = IecDateAndTimeHelper.parseTime(literal);
		if(GEB_ASSUMES_TIME_1MSEC_INT32){
			// On overflow the value is first saturated to the int bound, then the exception is
			// thrown, so the instance keeps the bound.
			if(!IecDateAndTimeHelper.longFitsInSignedInt32(ttemp)){
				// exceeded, saturated at max,min of 32bit int
				this.time = ttemp>0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
				throw new ValueException("Time literal exceeds range (2^31 msecs)",true);				
			}
		}
		// With the range check off, the cast keeps only the low 32 bits of the parsed value.
		this.time = (int)ttemp;
		
	}
	/**
	 * Set from milliseconds. 
	 * Rounds to nearest integer. 
	 * @param timeMsecs
	 */
	public void setFromMSecs(double timeMsecs){
		this.set((int) Math.round(timeMsecs));
	}
	
	
	/**
	 * Use with caution! Does not convert to milliseconds, rather it returns  
	 * the raw value.
	 * @return
	 */
	public double getAsMsecs(){
		return this.time;		
	}

	/**
	 * generate TIME literal in canonical form from time value.
	 */
    public String toString(){
    	long ms=0,s=0,m=0,h=0,d=0;
    	
    	int [] timef = IecDateAndTimeHelper.todToHMS(this.time);
    	h=timef[0];
    	m=timef[1];
    	s=timef[2];
    	ms=timef[3];
    	d = timef[4];
    	
    	// Leading zero fields are dropped, and the first printed field is not limited to two
    	// digits. For example, 9615345 ms prints T#02h40m15s345ms.
    	if(d!=0){
    		return String.format("T#%dd%02dh%02dm%02ds%03dms",d,h,m,s,ms);    		
    	}else if(h!=0){
    		return String.format("T#%02dh%02dm%02ds%03dms",h,m,s,ms);
    	}else if(m!=0){
    		return String.format("T#%02dm%02ds%03dms",m,s,ms);
    	}else if(s!=0){
    		return String.format("T#%02ds%03dms",s,ms);
    	}else if(ms!=0){
    		return String.format("T#%03dms",ms);    		
    	}else{
    		// Zero prints as T#0s, never as T#000ms.
    		return "T#0s";
    	}    	
    }
	
    public boolean isEmpty(){
    	if(this.time==0){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * return 0 if this==time, <0 if this before time, >0 if this after time
     * @param time
     * @return
     */
    public int compare(IecTime time){
    	// Returns only -1, 0 or 1, never the difference, so it cannot overflow.
    	return this.time==time.time ? 0 : this.time > time.time ? 1 : -1;
    }
    
	public static void main(String[] args){
		IecTime t = new IecTime(9615345);
		IecTime tonto = new IecTime();
		tonto.set("TIME#02h40m15s345ms");
		System.out.println(t.toString());
		System.out.println(tonto.toString());
	}


}
