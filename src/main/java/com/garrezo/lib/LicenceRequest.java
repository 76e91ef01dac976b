/*
 * Performs one licence validation against the licensing service over a URL connection. The
 * constructor captures the owning checker's licence, product version and usage total. validate
 * sends them with the machine id as query parameters, reads the reply as Properties and maps its
 * result key to a LicenceStatus. Any failure sets status to ERROR and appends a description to
 * errorLog instead of throwing. Afterwards the checker reads status, startTime, expiry, the OEM
 * fields and the update version from the finished request.
 */
package com.garrezo.lib;

import com.garrezo.core.GebException;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

/**
 * Represents a single request to the licensing service.
 *
 */
public class LicenceRequest {

	private static final String VALIDATE_URL = "https://licence-server.example/lic/lic.php";

	private static final String CHARSET = "ISO-8859-1";
	private static final int CONNECT_TIMEOUT = 22000;
	private static final int READ_TIMEOUT = 23000;

	private Properties response;
	public StringBuilder errorLog;
	final LicenceChecker owner;
	private final Licence licence;
	private final String version;
	private final Random random;
	/**
	 * A random int per request, sent inside the ck parameter.
	 */
	private final long nonce;
	private int protocolVersion, cryptVersion;
	private String extraInfo;
	LicenceStatus status;
	private long timeout;
	final long startTime;
	private long duration;
	final long expiry;
	private int updateVersion;

	String oemId, company;

	public LicenceRequest(LicenceChecker owner, long usedMsecs) {
		this.owner = owner;
		response = new Properties();
		errorLog = new StringBuilder();
		random = new Random();
		nonce = random.nextInt();
		protocolVersion = 2;
		extraInfo = "";
		status = LicenceStatus.NOINFO;
		timeout = 0;
		updateVersion = -1;
		oemId="";company="";
		startTime = System.currentTimeMillis();

		licence = owner.licence;
		version = owner.productVersion;
		cryptVersion = 0;
		timeout = 0;
		// The usage total this check covers; the checker later subtracts it from its running
		// total.
		expiry = owner.usedMillis + usedMsecs;
	}

	public void validate() {
		// Records progress. Failures at step 4 or later, after the reply was read, are logged as a
		// bad response; earlier ones as a connection error.
		int step = 0;
		long t0 = System.currentTimeMillis();
		try {
			// A malformed URL comes back as null, so openConnection throws and the failure is
			// reported at step 0.
			URL url = buildUrlSafely(timeout);
			step = 1;
			URLConnection c = url.openConnection();
			step = 2;
			c.setConnectTimeout(CONNECT_TIMEOUT);
			c.setReadTimeout(READ_TIMEOUT);
			step = 3;
			response.load(c.getInputStream());
			StringUtils.trimValues(response);
			step = 4;
			// A missing "result", or one that is not an enum name, throws here and gives ERROR
			// with "Bad response Step 4".
			status = LicenceStatus.valueOf(response.getProperty("result"));
			step = 5;
			// Optional fields: oemid and company are read first, so an absent or non-numeric
			// "update" leaves updateVersion at -1 but keeps them.
			try{
				oemId = response.getProperty("oemid","");
				company = response.getProperty("company","");
				updateVersion = Integer.parseInt(response.getProperty("update"));
			}catch(Exception e){}
		} catch (Exception e) {
			errorLog.append((step > 3? "Bad response": "Error in connection. ")+ " Step "+step+ "("+e.toString()+")");
			status = LicenceStatus.ERROR;
		}finally{
			duration = System.currentTimeMillis() - t0;
			// Logging happens only for ERROR and NOINFO; answers like FORBIDDEN count as usable
			// and stay silent.
			if (!status.isUsable()){
				CommonUtils.log("Error in connection: "+ status +" step="+step+" duration(msecs)="+duration+" "+errorLog);
			}
		}
	}

	private URL buildUrlSafely(long timeout) {
		URL url = null;
		try {
			url = buildValidationUrl(timeout);
		} catch (MalformedURLException e) {
			errorLog.append(e.getMessage());
		}
		return url;
	}

	private URL buildValidationUrl(long timeout) throws MalformedURLException {
		StringBuilder builder = new StringBuilder();
		builder.append(VALIDATE_URL);
		builder.append("?");
		// Example: a nonce of -42 gives "ck=2-0--42".
		builder.append("ck=").append(protocolVersion).append("-").append(cryptVersion).append("-").append(nonce);
		if (cryptVersion == 0) {
			builder.append("&guid=").append(urlEncode(owner.machineId));
			builder.append("&licnum=").append(urlEncode(licence.number));
			builder.append("&version=").append(urlEncode(version));
			builder.append("&cmd=").append("VALIDATE");
			// timeout is always 0 on this path.
			builder.append("&cmdargs=").append(timeout);
			builder.append("&extrainfo=").append(urlEncode(extraInfo));

			return new URL(builder.toString());
		} else throw new GebException("non supported crypt version");
	}

	private String urlEncode(String s) {
		try {
			// Encoded as ISO-8859-1, so characters outside that set cannot be represented.
			return URLEncoder.encode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public LicenceStatus getStatus() {
		return status;
	}

	public int getUpdateVersion() {
		return updateVersion;
	}
}
