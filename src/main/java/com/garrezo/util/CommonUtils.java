/*
 * Static helpers shared across the package: logging that can name the calling frame, lenient
 * parsing, waiting and polling, socket connection with retry, date and duration formatting, and
 * wrappers that run IoTask bodies with different exception handling. Log lines go to stderr, and
 * also go to FileUtil's log outside development. Every log line carries elapsed time from
 * startMillis through elapsedMillis. Loading the class runs init, which sets the JVM default
 * locale to English and the default zone to UTC, and registers ShutdownHook, whose run calls
 * closeLogFile to close FileUtil's log stream.
 */
package com.garrezo.util;

import java.io.Closeable;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Supplier;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;

/**
 * Grab bag of general utilities.
 */
public class CommonUtils {

	static {
		// Runs when the class loads, so the first use of any member applies the locale, zone and
		// shutdown-hook setup.
		init();
	}
	private static boolean initialized = false;

	/**
	 * Changes JVM-wide defaults, so compactTimestamp and todayDate format in UTC; returns at once
	 * when initialized is already set.
	 */
	public static synchronized void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		Locale.setDefault(Locale.ENGLISH);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// addShutdownHook throws IllegalStateException once the JVM is already shutting down;
			// that case is swallowed so init still completes.
			Runtime.getRuntime().addShutdownHook(new ShutdownHook());
		} catch (IllegalStateException isx) {
			 //already shutting down
		}
	}

	/**
	 * Fixed at class load; startMillis is the zero point for every elapsed figure in the log
	 * output.
	 */
	public static final String uuid = UUID.randomUUID().toString();
	public static final Random random = new Random();
	public static final long startMillis = System.currentTimeMillis();

	/**
	 * Offset 1 skips log's own frame, so the line names the code that called log.
	 */
	public static void log(Object msg) {
		logCaller(msg, 1);
	}

	public static void logTimed(Object msg) {
		logTimedDepth(msg, 1);
	}

	/**
	 * Prefixes the elapsed milliseconds; logCaller then adds its own frame description and elapsed
	 * figure.
	 */
	public static void logTimedDepth(Object msg, int offset) {
		logCaller("[" + elapsedMillis() + "] " + String.valueOf(msg), offset);
	}

	/**
	 * Writes to stderr only, never to the file log. Frames are read from index 2 of a fresh stack,
	 * where index 0 is logStack and index 1 its caller. Up to offset frames are appended as
	 * SimpleClass.method:line, and the bound i < length - 1 keeps i+1 inside the array, so a
	 * shallow stack yields fewer entries.
	 */
	public static void logStack(Object msg, int offset) {
		StringBuilder sb = new StringBuilder();
		sb.append("[" + elapsedMillis() + "] ");
		sb.append(String.valueOf(msg));
		sb.append(" [");
		StackTraceElement[] stes = new Exception().getStackTrace();
		for (int i = 1; i <= offset; i++) {
			if (i < stes.length - 1) {
				StackTraceElement ste = stes[i+1];
				String className = ste.getClassName();
				sb.append(className.substring(className.lastIndexOf('.') + 1))
				.append(".").append(ste.getMethodName()).append(":").append(ste.getLineNumber())
				.append(" ");
			}
		}
		sb.append("]");
		System.err.println(sb.toString());
	}

	/**
	 * Index 0 of the stack is logCaller itself, so stes[1 + offset] lies offset frames above
	 * logCaller; called from log with offset 1, that frame is log's caller. The description stays
	 * "?" when the length check fails, and any exception from the lookup is printed rather than
	 * thrown to the caller.
	 */
	public static void logCaller(Object msg, int offset) {
		try {
			StackTraceElement[] stes = new Exception().getStackTrace();
			String desc = "?";
			if (stes.length > offset) {
				StackTraceElement ste = stes[1 + offset];
				final String className = ste.getClassName();
				desc = className.substring(className.lastIndexOf('.')+1)
						+ "." + ste.getMethodName() + "(" + ste.getLineNumber() + ") ";
			}
			printAndLog(desc + "[" + elapsedMillis() + "] " + String.valueOf(msg));
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Null messages are dropped; all others go to stderr, and also to FileUtil's log unless
	 * GebEnvironment reports development.
	 */
	public static void printAndLog(CharSequence msg) {
		if (msg == null) return;
		//debug/dev
		System.err.println(msg);
		if (!GebEnvironment.isDevelopment()) {
			FileUtil.logMessage(msg);
		}
	}

	/**
	 * A null msg becomes empty. stderr gets the exception message plus the full trace, while the
	 * file log gets ex.toString(), which includes the exception class.
	 */
	public static void logError(String msg, Throwable ex) {
		if (msg == null) msg = "";
		System.err.println(msg + " [" + ex.getMessage() + "]");
		ex.printStackTrace();
		if (!GebEnvironment.isDevelopment()) {
			FileUtil.logMessage(msg + " [" + ex.toString() + "]");
		}
	}

	/**
	 * Appends the message to a fixed log file under /tmp.
	 */
	public static void writeSafeLog(String msg) {
		if (msg == null) return;
		// The message is trimmed and given exactly one trailing newline before appending.
		FileUtil.appendText(new File("/tmp/gebsafe.log"), msg.trim() + "\n");
	}

	/**
	 * Null or unmatched text gives false. Input is trimmed first; the words compare
	 * case-insensitively and "1" exactly, so " Yes " is true while "0" and "no" are false.
	 */
	public static boolean isTruthy(String value) {
		if (value == null) return false;
		value = value.trim();
		try {
			return (value.equalsIgnoreCase("true")
					|| value.equals("1")
					|| value.equalsIgnoreCase("on")
					|| value.equalsIgnoreCase("yes")
					|| value.equalsIgnoreCase("si")
					|| value.equalsIgnoreCase("oui")
					|| value.equalsIgnoreCase("ja")
					|| value.equalsIgnoreCase("da")
					);
		}
		catch (Exception ignored) {}
		return false;
	}

	/**
	 * Any parse failure, null included, yields 0.0, so a zero result cannot tell bad input from a
	 * real zero.
	 */
	public static double toDouble(String number) {
		try {
			return Double.parseDouble(number);
		} catch (Exception x) {
			return 0.0;
		}
	}

	/**
	 * Integer.MIN_VALUE marks input that did not parse, such as null, "", "12.5" or a value beyond
	 * int range.
	 */
	public static int toInt(String number) {
		return toIntOr(number, Integer.MIN_VALUE);
	}
	
	public static int toIntOr(String number, int ifnull) {
		try {
			return Integer.parseInt(number);
		} catch (Exception x) {
			return ifnull;
		}
	}

	/**
	 * A null ex uses the current thread's stack, starting at index 2 to skip the getStackTrace and
	 * stackTraceText frames. A maxlen below 1 means no limit. With a cause, the frame budget is
	 * halved and the cause is rendered recursively under "NESTED" with the same maxlen. Example:
	 * 30 frames, maxlen 10 and a cause give end = (10+1)/2 = 5, so five frames print, then " (25
	 * more...)".
	 */
	public static String stackTraceText(Throwable ex, int maxlen) {
		boolean hasparent = (null != ex && null != ex.getCause());
		StackTraceElement[] stElements = (null != ex) ? ex.getStackTrace() :
			Thread.currentThread().getStackTrace();
		StringBuilder buffer = new StringBuilder();
		buffer.append("STACK TRACE:");

		int limit = maxlen < 1 ? stElements.length : maxlen;
		int n = 0;
		if (null == ex) {
			//this is a cheap kludge for skipping irrelevant jvm provided
			//details users really never read
			n = 2;
		}
		int end = n + limit;
		if (hasparent) {
			//leave room for the nested exception trace
			end = (end+1) / 2;
		}
		// The clamp stops a limit larger than the stack, or the offset of 2, from indexing past
		// the end.
		if (end > stElements.length) end = stElements.length;
		for (int i=n; i<end; i++) {
			buffer.append("\n\t" + stElements[i].toString());
		}
		if (end < stElements.length) {
			//add the count of elements we didn't show
			buffer.append(" (" + (stElements.length - end) + " more...)");
		}
		if (hasparent) {
			buffer.append("\nNESTED ");
			buffer.append(stackTraceText(ex.getCause(), maxlen));
		}
		buffer.append("\n");
		return buffer.toString();
	}

	/**
	 * Sets the index to that element, padding the array list with nulls if necessary
	 * to ensure it has a range of indexes >= index.  List cannot be sparse.
	 */
	public static <T> void setPadded(List<T> target, int i, T elt) {
		//bc target[i]=x will throw an exception. no sparse lists.
		for (int j=target.size(); j<=i; j++) target.add(null);
		// Example: with size 2 and i 4, nulls are appended at 2, 3 and 4, then set replaces index
		// 4; if i is already in range nothing is appended.
		target.set(i, elt);
	}

	public static String identityHex(Object o) {
		return Integer.toHexString(System.identityHashCode(o));
	}

	public static String describe(Object value) {
		if (value == null) return "(null)";
		// The greedy regex removes everything through the last dot, so a nested class keeps its
		// Outer$Inner form.
		String name = value.getClass().getName().replaceAll(".*\\.","");
		return identityHex(value) + " [" + name + "]";
	}

	/**
	 * The first element is taken in the collection's own iteration order; an empty collection
	 * gives null.
	 */
	public static <T> T firstOrNull(Collection<T> values) {
		if (values.isEmpty()) return null;
		return values.iterator().next();
	}

	/**
	 * Returns the element at index i, or dflt if the list is not that long.
	 */
	public static <T> T getOrDefault(List<T> values, int i, T dflt) {
		return values.size() > i ? values.get(i) : dflt;
	}

	/**
	 * Returns true when the thread is null, already finished, or ends before the limit, polling
	 * every 30 ms. A maxmillis of zero or less is replaced by a large fixed limit. If the sleep is
	 * interrupted, the result is whether the thread is alive at that moment, without waiting
	 * further.
	 */
	public static boolean awaitThreadEnd(Thread thread, long maxmillis) {
		if (thread==null || !thread.isAlive()) return true;
		if (maxmillis <= 0) maxmillis = 1314000000L;
		long limit = System.currentTimeMillis() + maxmillis;
		for (;;) {
			if (System.currentTimeMillis() < limit) {
				try {
					Thread.sleep(30);
					if (!thread.isAlive()) {
						return true;
					}
				} catch (Exception x) {
					return !thread.isAlive();
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Interruption or a negative argument ends the call silently, so callers cannot tell a full
	 * sleep from an early one.
	 */
	public static void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception x) {}
	}

	/**
	 * Sleeps towards the deadline, but at most millis, and never throws an exception.
	 * Returns true if the deadline has been reached.
	 */
	public static boolean sleepUpTo(long deadline, int millis) {
		// Example: a deadline 100 ms away with millis 30 sleeps 30 and returns false; one 20 ms
		// away sleeps 20 and returns true. When the gap equals millis exactly, the full sleep
		// happens and false is returned. An interrupt counts as reaching the deadline.
		long now = System.currentTimeMillis();
		if (deadline - now <= 0) return true;
		try {
			Thread.sleep(deadline - now > millis ? millis : deadline - now);
			if (deadline - now < millis) return true;
		} catch (Exception x) {
			return true;
		}
		return false;
	}

	public static long elapsedMillis() {
		return System.currentTimeMillis() - startMillis;
	}

	/**
	 * Null sockets and close failures are ignored, which lets connectSocketRetry pass a socket
	 * that may never have been created.
	 */
	public static void closeSocket(Socket socket) {
		try {
			if (socket != null) socket.close();
		} catch (Exception ignored) {}
	}

	/**
	 * No read timeout is set on the returned socket.
	 */
	public static SocketResult<Socket,Integer,String> connectSocket(InetAddress hostAddress, int port, int millisecsTOut) {
		return connectSocketRetry(hostAddress, port, millisecsTOut, 0);
	}

	/**
	 * The result's status is 0 for a connected socket, 1 for a timeout and 2 for any other error,
	 * with errmsg describing failures. A port out of range fails at once with 2. A timeout ends
	 * the attempt immediately, while other connect errors are retried with whatever remains of
	 * millisecsTOut, recomputed from the deadline after each failure; when time runs out the last
	 * error stands.
	 */
	public static SocketResult<Socket,Integer,String> connectSocketRetry(InetAddress hostAddress, int port, int millisecsTOut,
			int socketReadTimeout) {
		Socket so = null;
		int statusCode = 0;
		String errmsg = "";
		InetSocketAddress endpoint = null;
		try {
			endpoint = new InetSocketAddress(hostAddress, port);
		} catch (IllegalArgumentException iax) {
			return SocketResult.of(null, 2, "Could not connect - Bad port?: " + port);
		}
		long now = System.currentTimeMillis();
		long deadline = now + millisecsTOut; 
		for (int millisLeft = millisecsTOut; ; millisLeft = (int)(deadline - now)) {
			try {
				so = null;
				// A timeout of zero or less never attempts a connection: the first pass lands here
				// with statusCode 0 and reports a timeout.
				if (millisLeft > 0) {
					so = new Socket();
					so.connect(endpoint, millisLeft);
					statusCode = 0;
					errmsg = "";
				} else if (statusCode == 0) {
					statusCode = 1;
					errmsg = MessageFormat.format("Timeout connecting to {0}:{1}", hostAddress.getHostAddress(), port);
				}
			} catch (SocketTimeoutException tx) {
				statusCode = 1;
				errmsg = MessageFormat.format("Timeout connecting to {0}:{1}", hostAddress.getHostAddress(), port);
			} catch (Exception x) {
				statusCode = 2;
				errmsg = MessageFormat.format("Error connecting to {0}:{1} - {2}", hostAddress.getHostAddress(), port, x.getMessage());
			}
			// Only status 2 with time left loops again; success and timeout both leave at once.
			if (statusCode != 2 || millisLeft <= 0) {
				break;
			}
			//errors other than a timeout are retried until we run out of millisLeft.
			now = System.currentTimeMillis();
		}
		if (statusCode == 0) {
			// A read timeout is applied only after a successful connect; if setting it fails, the
			// socket is closed and nulled and the result becomes status 2.
			if (socketReadTimeout > 0) {
				try {
					so.setSoTimeout(socketReadTimeout);
				} catch (Exception sx) {
					closeSocket(so);
					so = null;
					statusCode = 2;
					errmsg = MessageFormat.format("Error setting socket timeout - {0}", sx.getMessage());
				}
			}
		} else {
			// On failure the last attempt's socket is closed before returning.
			closeSocket(so);
		}
		return SocketResult.of(so, statusCode, errmsg);
	}

	public static String nowGmt() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats in GMT explicitly, independent of the default zone.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(new Date()) + " GMT";
	}

	public static String compactTimestamp() {
		// Produces 14 digits, year through seconds, with no separators, in the default zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date());
	}

	public static String todayDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date());
	}

	/**
	 * Takes seconds duration and formats it as "4 hours, 40 min, 15 secs" or "36 days, 2 hours".
	 */
	public static String formatDuration(int elapsedSecs) {
		String sFuture = "";
		if (elapsedSecs < 0) {
			elapsedSecs = -elapsedSecs;
			sFuture = " ago";
		}
		int days = elapsedSecs / (3600 * 24);
		int mrSecs = elapsedSecs - 3600 * 24 * days;
		int hours = mrSecs / 3600;
		mrSecs = mrSecs - 3600 * hours;
		int min = mrSecs / 60;
		mrSecs = mrSecs - 60 * min;
		int secs = mrSecs;
		if (days > 0) {
			return days + " days, " + hours +" hours" + sFuture;
		} else {
			return hours + " hours, " + min +" min, " + secs + " secs" + sFuture;
		}
	}

	public static void assertTrue(boolean test) {
		if (!test) throw new GebException("assert failed");
	}

	/**
	 * A missing key or a null map gives "", while a key mapped to null gives "null" through
	 * String.valueOf.
	 */
	public static String mapGetString(Map<?,?> map, String key) {
		if (map == null || !map.containsKey(key)) {
			return "";
		}
		return String.valueOf(map.get(key));
	}
	
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ignore) {}
	}
	
	/**
	 * Package-private so ShutdownHook can reach it; any failure to close is ignored.
	 */
	static void closeLogFile() {
		try {
			FileUtil.getLogStream().close();
		} catch (Exception ignore) {}
	}
	
	/**
	 * Behaves the same as getOrDefault.
	 */
	public static <T> T getOrFallback(List<T> list, int i, T dflt) {
		return list.size() > i ? list.get(i) : dflt;
	}

	/**
	 * Evaluates test, sleeps 20 ms between tries until the deadline passes, then returns one final
	 * evaluation, so a zero or negative millis still evaluates test twice when the first try is
	 * false. Interrupts are swallowed and polling continues.
	 */
	public static boolean waitUntil(Supplier<Boolean> test, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		for (;;) {
			if (test.get()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ix) {
			}
			if (System.currentTimeMillis() >= deadline) break;
		}
		return test.get();
	}

	/**
	 * Null counts as an instance of any class, unlike instanceof.
	 */
	public static boolean isInstanceOf(Object obj, Class<?> clazz) {
		return obj == null || clazz.isInstance(obj);
	}

	public static void runQuietly(IoTask task) {
		try {
			task.run();
		} catch (Exception ignore) {}
	}
	
	public static void runLogged(IoTask task) {
		try {
			task.run();
		} catch (Exception x) {
			// The exception message doubles as the log message, so a null message logs as empty
			// text.
			CommonUtils.logError(x.getMessage(), x);
		}
	}
	
	/**
	 * Runtime exceptions pass through unchanged; checked ones are wrapped so callers need no
	 * throws clause.
	 */
	public static void runUnchecked(IoTask task) {
		try {
			task.run();
		} catch (RuntimeException r) {
			throw r;
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}
	
    /**
     * Because of erasure the cast is not checked here; a wrong type surfaces as ClassCastException
     * where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
	public static <T> T uncheckedCast(Object o) {
    	return (T)o;
    }
    
    /**
     * Null and non-matching objects both give null, as main shows.
     */
    @SuppressWarnings("unchecked")
	public static <T> T castOrNull(Object o, Class<T> clazz) {
    	return clazz.isInstance(o) ? (T)clazz.cast(o) : null;
    }
    
	/**
	 * Starts at index 2 to skip getStackTrace and printCallerChain. With maxLines 1 the loop
	 * prints frames 2 through 4 before the break; maxLines 0 or less prints every frame.
	 */
	public static void printCallerChain(int maxLines) {
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		for (int i=2; i < stes.length; i++) {
			System.err.println(" --- " + stes[i]);
			if (maxLines > 0 && i > maxLines+2) break;
		}
		
	}
    
    /**
     * Prints castOrNull results for a matching Integer, a String and null, for manual checking.
     */
    public static void main(String[] args) {
    	Integer i = castOrNull(Integer.valueOf(42), Integer.class);
    	System.out.println(i + " this should be 42");
    	i = castOrNull("hi", Integer.class);
    	System.out.println(i + " this should be null");
    	i = castOrNull((Object)null, Integer.class);
    	System.out.println(i + " this should be null");
    }
}
