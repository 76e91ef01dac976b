/*
 * Carries out one round trip to the licence server. The constructor copies the session's licence,
 * version and usage; request or ping then builds a GET URL from those values plus command and
 * extraInfo, and request parses the reply as properties into result. A successful reply can extend
 * the licence grace and update its OEM data, which changes the Licence shared with the session.
 * LicenceSession keeps each instance as its latest result.
 */
package com.garrezo.util;

import com.garrezo.core.GebException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

/**
 * Utility to check the licence on the remote server.
 */
public class LicenceCheck {

	/**
	 * createUrl turns this into the base address with CryptoUtils.decodeString.
	 */
	private final static String ENCODED_URL = "aHpofms3fjcmNyZub2xob3xuZ2xreXZ_dz86Mzhxe3RxODI9OHBmaH4=";

	private final static String CHARSET = "ISO-8859-1";

	/**
	 * Timeouts are in milliseconds. The long pair replaces the short one only through
	 * useLongTimeouts.
	 */
	private final static int LONG_CONNECT_TIMEOUT = 22000;
	private final static int CONNECT_TIMEOUT = 5000;
	private final static int LONG_READ_TIMEOUT = 23000;
	private final static int READ_TIMEOUT = 4500;

	private Properties response;
	public StringBuilder log;
	private final Licence licence;
	private final String version;
	private final Random random;
	/**
	 * A random int per instance, sent as the last part of the ck parameter.
	 */
	private final long nonce;
	private int cryptVersion = 2;
	private int cryptMode;
	String extraInfo = "";
	String command = "VALIDATE";
	LicenceResult result = LicenceResult.NOLIC;
	private long commandArgs = 0;
	final long startTime;
	private long durationMillis;
	/**
	 * commandArgs already equals the session usage, so this is twice that usage. For example,
	 * usage 1000 gives 2000, and getUnsyncedUsage subtracts this value.
	 */
	final long totalUsage;
	private String oemId = "";
	private String company = "";

	private int connectTimeout;
	private int readTimeout;

	final LicenceSession session;

	public LicenceCheck(LicenceSession session) {
		this.session = session;
		this.response = new Properties();
		this.log = new StringBuilder();
		this.random = new Random();
		this.nonce = random.nextInt();
		this.startTime = System.currentTimeMillis();
		this.licence = session.licence;
		this.version = session.version;
		this.cryptMode = 0; // only mode 0 is supported
		this.commandArgs = session.usageMillis;
		this.totalUsage = session.usageMillis + commandArgs;
		this.connectTimeout = CONNECT_TIMEOUT;
		this.readTimeout = READ_TIMEOUT;
	}

	/**
	 * Must be called before request or ping, because the timeouts are applied to the connection
	 * there.
	 */
	void useLongTimeouts() {
		this.connectTimeout = LONG_CONNECT_TIMEOUT;
		this.readTimeout = LONG_READ_TIMEOUT;
	}

	void request() {

		// step records the stage reached, so the log separates connection errors (step 3 or below)
		// from bad responses (step 4 or 5).
		int step = 0;
		long stime = System.currentTimeMillis();
		try {
			URL url = buildUrl();

			step = 1;

			URLConnection con = url.openConnection();

			step = 2;

			con.setConnectTimeout(this.connectTimeout);
			con.setReadTimeout(this.readTimeout);

			step = 3;
			response.load(con.getInputStream());

			step = 4;

			// valueOf throws for a missing or unknown result. The outer catch then logs "Bad
			// response" and sets FAILED_CONN.
			this.result = LicenceResult.valueOf(response.getProperty("result"));

			// Grace time only for OK or TRIAL results
			if (this.result == LicenceResult.OK || this.result == LicenceResult.TRIAL)
				try {
					if (response.containsKey("graceTimeSecs")) {
						// A graceTimeSecs value that cannot be parsed is ignored and leaves the
						// grace unchanged.
						session.licence.extendGrace(Long.parseLong(response.getProperty("graceTimeSecs")));
					}
				} catch (Exception e) {
				}

			step = 5;

			// Other info

			try {
				oemId = response.getProperty("oemid", "");
				company = response.getProperty("company", "");

				// OEM data changes only when the server sends a non-empty oemid. updateOem clears
				// validated, so the next isValid rewrites the licence file.
				if (StringUtils.isNotEmpty(this.oemId)) {
					licence.updateOem(oemId, company);
				}

				// An OK for a professional key becomes OK_NOT_PROFESSIONAL unless the server's
				// oemid equals STANDARD_CODE.
				if (this.result == LicenceResult.OK && Licence.isProfessional(this.licence.key)) {
					if (!isStandard()) {
						this.result = LicenceResult.OK_NOT_PROFESSIONAL;
					}
				}
			} catch (Exception e) {
			}

		} catch (Exception e) {
			log.append((step > 3 ? "Bad response" : "Error in connection. ")
					+ " Step " + step + "(" + e.toString() + ")");
			// Every failure ends as FAILED_CONN, which isUsable treats as no answer.
			this.result = LicenceResult.FAILED_CONN;
		} finally {
			// The duration is measured in finally, so it is recorded even when the request fails.
			this.durationMillis = System.currentTimeMillis() - stime;
		}
	}

	/**
	 * Reads only one byte and ignores the content. The session's lastPing is set only when that
	 * read succeeds, and all errors are swallowed.
	 */
	public void ping() {
		try {
			URL url = buildUrl();
			URLConnection con = url.openConnection();
			con.setConnectTimeout(this.connectTimeout);
			con.setReadTimeout(this.readTimeout);
			con.getInputStream().read();
			this.session.lastPing = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}

	private URL buildUrl() {
		// Stays null when the URL is malformed, so the openConnection that follows throws and the
		// caller's catch handles it.
		URL url = null;
		try {
			url = createUrl();
		} catch (MalformedURLException e) {
			log.append(e.getMessage());
		}
		return url;
	}

	private URL createUrl() throws MalformedURLException {
		StringBuilder query = new StringBuilder();

		// base
		query.append(CryptoUtils.decodeString(ENCODED_URL)).append("?");

		// ck takes the form cryptVersion-cryptMode-nonce, for example "2-0-12345".
		query.append("ck=").append(this.cryptVersion).append("-")
				.append(this.cryptMode).append("-").append(nonce);

		switch (this.cryptMode) {
		case 0:
			// Text values are URL-encoded in ISO-8859-1. command and commandArgs are added
			// unencoded.
			query.append("&guid=").append(encode(this.session.guid));
			query.append("&licnum=").append(encode(this.licence.key));
			query.append("&version=").append(encode(this.version));
			query.append("&cmd=").append(this.command);
			query.append("&cmdargs=").append(String.valueOf(this.commandArgs));
			query.append("&extrainfo=").append(encode(this.extraInfo));
			return  new URL(query.toString());
		// Only mode 0 builds a URL; every other mode throws GebException.
		case 1:
			throw new GebException("non supported crypt version");
		default:
			throw new GebException("non supported crypt version");
		}
		
	}

	/**
	 * Returns "" if the charset is not supported.
	 */
	private String encode(String value) {
		String res = "";
		try {
			res = URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e1) {
		}
		return res;
	}

	public LicenceResult getResult() {
		return result;
	}

	public String getOemId() {
		return oemId;
	}

	public boolean isStandard() {
		return LicenceSession.STANDARD_CODE.equals(this.oemId);
	}

	public String getCompany() {
		return this.company;
	}

}
