/*
 * Holds the licence state for one run: the licence, the app version, a machine id, accumulated
 * usage, and the last and last usable LicenceCheck. refresh runs a blocking server check at most
 * once a second. The lastAttempt, lastResponse and lastOkTime stamps let hasAttempted, hasResponse
 * and isOk answer for the latest attempt only. sendReport sends a REPORT ping at most once every
 * five minutes, and pending messages are kept in insertion order without duplicates until drained.
 */
package com.garrezo.util;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Class that holds the licence check information sessions.
 * <p/>
 * Its purpose is to provide an history of licences checks, to avoid
 * checking the server too ofter and other utilities.
 */
public class LicenceSession {
	
	public static final String ACADEMIC_CODE = "ACADEM";
	public static final String STANDARD_CODE =  "STD";
	
	public static final String TRIAL_CODE = "TRIAL";

	long usageMillis = 0;
	final Licence licence;
	protected String version;
	public final String guid;

	/**
	 * Negative start values make hasAttempted false and let the first sendReport skip its interval
	 * check.
	 */
	private long lastAttempt = -11;
	private long lastResponse = -1;
	private long lastOkTime = -1;
	
	private long lastReport = - 11;

	long lastPing = -1;

	private LicenceCheck lastResult;
	private LicenceCheck lastValidResult;
	private LinkedHashSet<String> pendingMessages = new LinkedHashSet<String>();

	public LicenceSession(Licence licence, String version) {
		if (licence == null || version == null)
			throw new GebException("null values not allowed (" + licence + ", " + version	+ ")");

		this.licence = licence;
		this.guid = MachineFingerprint.getMachineId(false);
		this.version = version;
	}

	public Licence getLicence() {
		return licence;
	}

	public void addUsage(long millis) {
		usageMillis += millis;
	}

	/**
	 * With no check yet, last is -1, so the result is now + 1, larger than any real interval.
	 */
	public long millisSinceLast(boolean anyResult) {
		long now = System.currentTimeMillis();
		long last;
		if (anyResult) {
		   last = (lastResult != null ? lastResult.startTime : -1);
		} else {
		   last = (lastValidResult != null ? lastValidResult.startTime : -1);
		}
		return now - last;
	}
	
	public long getUsageMillis() {
		return usageMillis;
	}

	/**
	 * Before any check this equals the whole usage.
	 */
	public long getUnsyncedUsage() {
		return usageMillis - (lastResult != null ? lastResult.totalUsage : 0);
	}
	
	/**
	 * fatura selects the long timeouts. Calls within 1000 ms of the last attempt return at once
	 * and keep the old result. synchronized stops two threads from checking at the same time.
	 */
	public synchronized void refresh(boolean fatura) {
		long now = System.currentTimeMillis();
		// min 1s space
		if (now - lastAttempt < 1000)
			return;
		lastAttempt = now;
		LicenceCheck check = new LicenceCheck(this);
		if (fatura) {
			check.useLongTimeouts();
		}

		check.request();

		lastResult = check;
		// lastResult is always replaced, even by a failure. lastValidResult is replaced only when
		// the server answered.
		if (check.result.isUsable()) {
			lastResponse = System.currentTimeMillis();
			lastValidResult = check;
			if (check.result == LicenceResult.OK) {
				lastOkTime = System.currentTimeMillis();
			}
			// Usable results other than OK and FORBIDDEN, such as TRIAL, INVALID or REVOKED,
			// delete the cached licence file.
			if (check.result != LicenceResult.OK
					&& check.result != LicenceResult.FAILED_CONN
					&& check.result != LicenceResult.FORBIDDEN) {
				getLicence().clearCache();
			}
		}

	}

	/** true if is ok, or is offline and the environment has a date marker. (no a 100% validacion) */
	public boolean isLicensed() {
		// A connection failure counts as licensed only when the environment has a date marker.
		if (getStatus() == LicenceResult.OK) {
			return true;
		} else if (getStatus() == LicenceResult.FAILED_CONN &&
				GebEnvironment.hasDateMarker(true)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasAttempted() {
		if (this.lastAttempt >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasResponse() {
		// A response stamped at or after the latest attempt means that attempt got an answer. A
		// failed attempt after an earlier answer makes this false.
		if (hasAttempted() && this.lastResponse >= this.lastAttempt) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isOk() {
		// True only when the latest answered check returned OK.
		if (hasResponse() && lastOkTime >= lastResponse) {
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized boolean sendReport(String text) {
		long now = System.currentTimeMillis();
		long idle = 1000 * 60 * 5;   // five minutes
		// The first report is always sent. Later ones are refused within five minutes of the
		// previous one, and the return value says only whether a ping was started.
		if (this.lastReport >= 0) {
			if (this.lastPing >= this.lastReport) {
				if (now - this.lastReport < idle)
					return false;
			} else {
				if (now - this.lastReport < idle)
					return false;
			}
		}
		this.lastReport = now;
		
		LicenceCheck check = new LicenceCheck(this);
		check.extraInfo = text;
		check.command = "REPORT";
		check.ping();
		return true;
	}
	
	public LicenceCheck getLastValidResult() {
		return lastValidResult;
	}
	
	public LicenceResult getStatus() {
		return lastResult == null ? LicenceResult.NOLIC : lastResult.getResult();
	}
	
	public String getLog() {
		return lastResult == null ? "" : lastResult.log.toString();
	}

	public void addMessage(String message) {
		this.pendingMessages.add(message);
	}
	
	public boolean hasMessages() {
		return !this.pendingMessages.isEmpty();
	}
	
	public List<String> drainMessages() {
		// The list is copied before clearing, so the returned list is unaffected.
		List<String> res = new ArrayList<String>(this.pendingMessages);
		this.pendingMessages.clear();
		return res;
	}
	
}
