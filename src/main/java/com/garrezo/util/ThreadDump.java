package com.garrezo.util;

/**
 * Dumps information about threads as string. 
 * Calling dump() will return buffer with current thread dump 
 * and state.
 */

public class ThreadDump {

	public ThreadDump(){		
	}
	/**
	 * Returns a String with thread information and state
	 * @return
	 */
	public CharSequence dump(){
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		// Climbs to the root group so threads of every group get listed.
		do{
			ThreadGroup parentG = tg.getParent();
			if(parentG==null){
				break;
			}
			tg = parentG;
		}while(true);

		return dumpGroup(tg, "");
	}

	private StringBuilder dumpGroup(ThreadGroup g, String prefix)
	{
		StringBuilder buf = new StringBuilder();
		// activeCount is only an estimate, so the array is doubled plus one to leave room for
		// threads started meanwhile.
		Thread [] threads = new Thread[g.activeCount()*2+1];
		int n=g.enumerate(threads);

		for(int i=0;i<n;i++){
			// The prefix argument is not used; every line gets a single space.
			buf.append(describeThread(threads[i]," "));
		}

		return buf;
	}

	private CharSequence describeThread(Thread thread, String prefix)
	{
		String mark = "=";  // level

		// one more '=' per ancestor thread group
		ThreadGroup g = thread.getThreadGroup();
		// One '=' plus one per ancestor group. For example, a thread in a group under the root
		// prints "==".
		while(g!=null){
			ThreadGroup parentG = g.getParent();
			if(parentG==null){
				break;
			}
			g = parentG;
			mark+="=";
		}

		return new StringBuilder().append(prefix).append(mark).
				append(thread.getId()).append("[").append(thread.getName()).append("]").
				append("\tst=").append(thread.getState()).append(thread.isAlive()?" a" : " ").
				append(thread.isDaemon()?"d" : "").
				append("\n").toString();
	}

	public static void main(String [] args){
		ThreadDump t = new ThreadDump();
		System.out.println(t.dump());
	}
}
