package com.garrezo.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Writes to a Writer but counts the number of chars written. You can specify a limit,
 * so any write above the limit is silently discarded. Calling sequences should not attempt
 * to continue writing after limit is reached; writes are silently discarded (and still counted).
 * This class has static methods to create instances to capture written data 
 * or to discard it. It is OK for this class to NOT be thread-safe. 
 * <br>
 * Notice that when limit is reached this writer will send a TRUNCATED_MARK string
 * before discarding subsequent writes.
 *
 */
public class LimitedWriter extends FilterWriter {

	/**
	 * Written straight to out and not counted against the limit.
	 */
	private static final String TRUNCATED_MARK="... (truncated)\n";

	/**
	 * A negative limit means no limit and no marker.
	 */
	private long limit = -1;
	private long written=0; 
	private boolean truncated = false;
	private Writer out;
	private boolean closeOnClose = false;

	public LimitedWriter(Writer out){
		this(out, -1);
	}
	
	public LimitedWriter(Writer out, int limit){
		super(out);
		this.limit = limit;
		this.out = out; 
	}
	
	/**
	 * This is to keep track of the number of chars written. 
	 * @param chars
	 */
	private void countChars(int chars){
		written +=chars;
		// Counting happens before writing, so the chunk that reaches the limit is itself dropped.
		// For example, with limit 10, writes of 6 and 6 give the first 6 chars followed by the
		// marker.
		if(!truncated && limit>=0 && written >= limit){
			try {
				out.append(TRUNCATED_MARK);
			} catch (IOException e) {
			}
			truncated=true;
		}
		return;
	}
	
	/**
	 * returns an instance that collects written chars to a buffer and provides access 
	 * to the contents.  
	 * @param limit0 limit in chars, -1 means no limit
	 * @return an instance of the enclosed class.
	 */
	public static LimitedWriter capture(int limit0){
		StringWriter buf = new StringWriter();
		// The same StringWriter is both the target and the buffer that contents() reads.
		return new CapturingWriter(buf,limit0,buf);
	}

	/**
	 * Returns a limitedWriter that discards all it its content
	 * @return
	 */
	public static LimitedWriter discard(){
		NullWriter nullw = new NullWriter();
		// No limit, so every char is counted and none is kept.
		return new TruncatingNullWriter(nullw);
	}

	/**
	 * same than capture(-1)
	 * @return
	 */
	public static LimitedWriter capture(){
		return capture(-1);
	}

	public long getLimit(){
		return limit;
	}

	public void setLimit(long limit){
		this.limit=limit;
	}

	/**
	 * returns total number of chars written, counting also
	 * the discarded ones once limit is reached.
	 * @return
	 */
	public long getCount(){
		return written;
	}

	public boolean hasContent(){
		return (this.written > 0);
	}

	/**
	 * Return stored contents. If none, return an empty string.
	 * Only writers that store content, such as the ones returned by
	 * capture(), return anything else.
	 */
	public String contents(){
		// The base class stores nothing, so this always returns the empty string.
		return "";
	}

	/**
	 * Same as contents().
	 */
	public String toString(){
		return contents();
	}

	public void write(int arg0) throws IOException {
		countChars(1);

		if(!this.truncated){
			super.write(arg0);
		}
	}

	public void write(char[] ai, int i, int j) throws IOException {
		countChars(j);
		if(!this.truncated){
			// Writes to out directly; the char stays counted even when dropped.
			out.write(ai,i,j);
		}
	}
	
	public void write(String s, int i, int j) throws IOException {
		countChars(j);
		if(!this.truncated){
			super.write(s, i, j);
		}
	}	
	
	public void close() throws IOException {
		// By default the wrapped writer stays open and is not flushed here.
		if(this.closeOnClose){
			super.close();
		}
	}
	
	/**
	 * If set, then this instance will close underlying enclosed writer too. 
	 * By default it does not.
	 * @param tf
	 */
	public void setCloseOnClose(boolean tf){
		this.closeOnClose = tf; 
	}
}
