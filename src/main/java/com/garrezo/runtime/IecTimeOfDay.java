package com.garrezo.runtime;

/**
 * TIME_OF_DAY value kept as milliseconds in the inherited int field.
 */
public class IecTimeOfDay extends IecTime {

	public IecTimeOfDay(){
		super();
	}
	
	public IecTimeOfDay(int timeMsecs){
		super(timeMsecs);
	}
	
	/**
	 * Set value from time of day literal.
	 * (Also accepts TIME literals.)
	 */
	public void set(String literal){
		// accepts also plain TIME values, not necessarily with upto hour 23
		this.time = (int) IecDateAndTimeHelper.parseHHMMSSmmm(literal);		
	}
		
	/**
	 * returns canonical form:
	 * TOD#HH:MM:SS.mmm
	 */
	public String toString(){
		long ms=0,s=0,m=0,h=0;
		// Only hours through milliseconds are printed; the fifth element, which IecTime prints as
		// days, is ignored here.
		int [] hms = IecDateAndTimeHelper.todToHMS(this.time);
		h=hms[0];
		m=hms[1];
		s=hms[2];
		ms=hms[3];
		return String.format("TOD#%02d:%02d:%02d.%03d",h,m,s,ms);
	}
	
	
	public static void main(String[] args){
		IecTimeOfDay t = new IecTimeOfDay();
		t.set("TOD#01:20:33.666");
		System.out.println(t.toString());
		t.set("TOD#0:0:0");
		System.out.println(t.toString());
	}
}
