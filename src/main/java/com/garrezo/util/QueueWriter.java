package com.garrezo.util;

import java.io.Writer;
import java.util.LinkedList;

public class QueueWriter extends Writer {
	
	private LinkedList<String> queue = new LinkedList<String>();
			
	/**
	 * Each write is queued as its own chunk; chunks are never merged or split.
	 */
	public void write(char[] cbuf, int off, int len) {
		String s = new String(cbuf,off,len);
		// Locked because the gobbler thread adds while another thread takes.
		synchronized (queue){
			queue.add(s);
		}		
	}

	/**
	 * removes and returns the oldest chunk; throws NoSuchElementException if none is queued
	 * @return
	 */
	public String take(){
		synchronized(queue){
			return queue.removeFirst();
		}
		
	}
	
	@Override
	public void flush() {
	}

	@Override
	public void close()  {
	}

}
