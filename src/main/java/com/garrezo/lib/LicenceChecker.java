/*
 * Holds the licence state for the running program. A checker pairs one Licence with the machine id
 * and product version, sends validation requests, and keeps both the latest result and the latest
 * usable one. From these it derives status, expiry and allowed counts. One shared instance lives
 * in a static field. getInstance reloads the licence when its file changed on disk, but replaces
 * the instance only when the loaded licence differs. Callers add usage through addUsage, and it is
 * measured against the figure stored in the last usable check.
 */
package com.garrezo.lib;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;

public class LicenceChecker {

	private static LicenceChecker instance;

	/**
	 * Equals 14,400,000 ms, the same four hours as MAX_OFFLINE_MS. This one bounds wall-clock time
	 * since the last usable check.
	 */
	private static final long GRACE_MS = 1000 * 60 * 240;

	private static final long MAX_OFFLINE_MS = 1000 * 60 * 60 * 4; // 4 hours

	private static final int DEFAULT_TRIAL_LIMIT = 1000;

	private int trialLimit = DEFAULT_TRIAL_LIMIT;

	long usedMillis = 0;

	final Licence licence;

	protected String productVersion;

	public final String machineId;

	private LicenceRequest lastCheck;
	private LicenceRequest validCheck;

	private LicenceChecker(Licence d, String version) {

		if (d == null || version == null) throw new GebException("null values not allowed ("+d+", "+version+")");

		this.licence = d;
		machineId = MachineId.getMachineId(false);
		productVersion = version;
	}

	public synchronized static LicenceChecker getInstance() {
		if (instance == null) return instanceFor(Licence.current(),GebEnvironment.getVersion2());
		// The default file is rechecked on every call, so an edited licence file is picked up
		// without a restart.
		if (instance.licence().needsReload()) return instanceFor(Licence.current(),GebEnvironment.getVersion2());
		return instance;
	}

	public synchronized static LicenceChecker instanceFor(Licence d, String version) {
		// Licences compare by number only. For an equal licence the existing instance keeps its
		// usage and check history, and only its version is updated.
		if (instance == null || !instance.licence().equals(d)) {
			instance = new LicenceChecker(d, version);
		}

		instance.productVersion = version;
		return instance;
	}

	public static LicenceChecker create(Licence d, String version) {
		return new LicenceChecker(d, version);
	}

	synchronized public static boolean tryActivate(LicenceChecker chk) {
		boolean ok = chk.licence().saveToDefault();
		// The checker becomes the shared instance only if its licence was written to the default
		// file.
		if (ok) instance = chk;
		return ok;
	}

	public Licence licence() {
		return licence;
	}


	public void addUsage(long usedMsecs) {
		usedMillis += usedMsecs;
	}

	public long elapsedSinceValidation() {
		// Without a usable check the base is 0, so the result is the whole current time and
		// isExpired returns true.
		return System.currentTimeMillis() - (validCheck !=null ? validCheck.startTime : 0);
	}

	public long usedTime() {
		return usedMillis;
	}
	
	public long usageSinceValidation() {
		// expiry holds usedMillis plus the usage passed to check. Example: usedMillis 1000 and
		// check(500) store 1500; once usedMillis reaches 2000 this returns 500.
		return usedMillis - (validCheck != null ? validCheck.expiry : 0);
	}

	public boolean isExpired() {
		if (usageSinceValidation() > MAX_OFFLINE_MS) return true;
		return (elapsedSinceValidation() > GRACE_MS);
	}
	
	public void check(long usedMsecs) {
		LicenceRequest req = new LicenceRequest(this,usedMsecs);
		req.validate();
		lastCheck = req;
		// lastCheck always moves forward, but validCheck changes only on a usable status. A failed
		// connection therefore keeps the previous valid result.
		if(req.status.isUsable())validCheck = req;
	}

	public int updateVersion() {
		if (validCheck == null ) return -1;
		else return validCheck.getUpdateVersion();
	}
	
	public String [] oemInfo(){
		if (validCheck == null) return null;
		else return new String [] {validCheck.oemId,validCheck.company};	
	}

	public String licenceNumber() {
		// Returns the error text gathered by the last request, or an empty string if no request
		// was made.
		return lastCheck == null ?"":lastCheck.errorLog.toString();
	}

	public LicenceStatus status() {
	 	return lastCheck == null ? LicenceStatus.NOINFO : lastCheck.getStatus() ;
	}
	
	public int allowedCount() {
		LicenceStatus s = status();
		// OK is unlimited, TRIAL and REVOKED get trialLimit, and every other status gets 500.
		if (s == LicenceStatus.OK) return Integer.MAX_VALUE;
		if (s == LicenceStatus.TRIAL || s == LicenceStatus.REVOKED) return trialLimit;
		return 500;
	}

}
