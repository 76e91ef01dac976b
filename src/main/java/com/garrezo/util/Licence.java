/*
 * Models a licence key: it cleans the raw input, sorts it once into a LicenceType when the object
 * is built, and stores it in an encrypted properties file together with a salted hash of the key,
 * which load recomputes to reject edited files. The validated flag records whether the current
 * state is already in that file. isValid either returns that flag or calls save on the environment
 * licence file, and updateOem and extendGrace clear the flag so the next isValid rewrites the
 * file. needsRefresh compares the file's modification time with lastCheck, which setFile stamps,
 * to notice that the file was written again after it was last loaded or saved. The static helpers
 * checkFormat, isProfessional and isChecksumValid check key strings without building an instance.
 */
package com.garrezo.util;

import com.garrezo.core.GebEnvironment;
import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Licence key, with its type and the optional encrypted cache file.
 * <p/>
 * The cache file holds a hash of the key with a salt, so that a tampered file is not accepted.
 */
public class Licence {

	/**
	 * Four groups of five ASCII letters or digits joined by hyphens, 23 characters in all.
	 * Lowercase is allowed here, but normalized keys only ever contain uppercase.
	 */
	private static Pattern KEY_PATTERN = Pattern.compile("^[0-9a-zA-Z]{5}-[0-9a-zA-Z]{5}-[0-9a-zA-Z]{5}-[0-9a-zA-Z]{5}$");

	public final String key;
	private final LicenceType type;
	private String oemId = "";
	private String oemName = "";

	/** time of the last check */
	private long lastCheck;

	/** end of the grace period (millis), 0 if none */
	private long graceUntil;
	/**
	 * Transient fields are skipped by Java serialization. The file and its length are recorded
	 * only through setFile.
	 */
	private transient File file;
	protected transient long fileLength;
	/**
	 * True once the current state matches the file, after save or after a load whose hash matches.
	 * The constructor, updateOem and extendGrace clear it.
	 */
	private boolean validated = false;

	/**
	 * Set only by markTrusted. Once set, needsRefresh always returns true.
	 */
	private boolean trusted = false;

	public static final String EMPTY_KEY = "00000-00000-00000-00000";

	private static String[] PROFESSIONAL_HASHES = { "5y8t5dyinqlpazjpcqwbhqto7", "6tldjpahw8i2unoixbuwdvb0h", "drzcdmpcuz40h4ifedactyuor"
													, "3e3o87qjv141u1chfyhm88850", "7ffx6ku5zipsjjsbun9ux7t1j", "42vcka7z7hj0x2lmb0df40rsd"
													, "d686mq3igqa5irpc1802dwbnb", "a4o3u3myt88ul8jwcvqgic3tb", "f1jn3fdshcyby0p7823hnnnk4"
													, "94tcaud41s2dl640ta2tvbu5a", "3ey9qpdtelg8uzzb5ptj8aal8" , "5pupm4xdeqqu6uayjy5b9911f"
													, "9f2gzeu52klep9h7sw4n09aty", "dyp3hpsmw6qnnn9589vows7g5" };

	/**
	 * Never checks the server
	 */
	private Licence(String key) {
		// The key is normalized before any check, so null or blank input becomes EMPTY_KEY and
		// characters such as spaces are removed.
		this.key = normalize(key);
		lastCheck = System.currentTimeMillis();

		// Explicit Empty
		if (this.key.equals(EMPTY_KEY)) {
			// The branches run in order: the empty key first, then the format, then the checksum,
			// then the professional hash list. A key that fails the format is never checksummed.
			type = LicenceType.EMPTY;
			
		} else if (checkFormat(this.key, true, false) != null) {
			// Bad formated
			type = LicenceType.BAD_FORMED;
			
		} else if (isChecksumValid(this.key)) {
			// Normal key ( checksum is valid) 
			if (key.startsWith("2")) {
				// After a valid checksum, the first character picks the type: 2 is professional, 1
				// is academic and 4 is OEM.
				type = LicenceType.PROFESSIONAL;
			} else if (key.startsWith("1")) {
				type = LicenceType.ACADEMIC;
			} else if (key.startsWith("4")) {
				type = LicenceType.OEM;
			} else {
				type = LicenceType.UNKNOWN;
			}
			
		} else if (isProfessional(this.key)) {
			// Not valid checksum, but hash matching a known professional key
			type = LicenceType.PROFESSIONAL;
			
		} else {
			// The key is well formed, but it matches neither the checksum nor any professional
			// hash.
			type = LicenceType.UNKNOWN;
		}

		validated = false;
	}

	/** normalizes license key */
	private static String normalize(String key) {
		if (StringUtils.isNotEmpty(key)) {
			// For example, " abcde-12345-fghij-67890 " becomes "ABCDE-12345-FGHIJ-67890". Every
			// character other than A-Z, 0-9 and the hyphen is dropped, including inner spaces.
			key = key.trim().toUpperCase().replaceAll("[^0-9A-Z-]", "");
		}
		// Null, empty, or input made only of dropped characters ends up as EMPTY_KEY, so key is
		// never null.
		if (StringUtils.isEmpty(key))
			key = EMPTY_KEY;
		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	public String masked() {
		// For a 23-character key, this keeps the first group and its hyphen (indexes 0-5) plus
		// everything from index 17 on, giving for example "ABCDE-*****-*****67890".
		return key.substring(0, 6) + "*****-*****" + key.substring(17);
	}

	/**
	 * Tries to obtain the OEM 'id' for this licence.
	 *
	 * @return false if not OEM or cannot be updated, true if was updated (a save should be done)
	 */
	public boolean updateOem(String oemId, String oemName) {
		// Unchanged values return false and leave validated set, so nothing is rewritten.
		boolean isSame = this.oemId.equals(oemId) && this.oemName.equals(oemName);
		if (isSame) {
			return false;
		}
		this.oemId = oemId;
		this.oemName = oemName;
		this.validated = false;
		// Returns true only when save would actually write this licence, because save deletes the
		// file instead for empty or badly formed keys.
		return !isEmpty() && type != LicenceType.BAD_FORMED;
	}

	/**
	 * The property names num, oemid, oemname, timestampGrace and h must match the ones load reads
	 * back.
	 */
	private static Properties toProperties(Licence licence) {
		Properties props = new Properties();
		props.setProperty("num", licence.key);
		props.setProperty("oemid", licence.oemId);
		props.setProperty("oemname", licence.oemName);
		// timestampGrace is left out when there is no grace, and load then defaults it to 0.
		if (licence.graceUntil > 0) {
			props.setProperty("timestampGrace", String.valueOf(licence.graceUntil));
		}
		// The hash depends only on the key, so the OEM fields and the grace timestamp in the file
		// are not covered by it.
		props.setProperty("h", licence.computeHash());
		return props;
	}

	/**
	 * Milliseconds the licence remains in grace state.
	 *
	 * @return milliseconds remaining, -1 if no grace time has been set.
	 */
	public long graceRemaining() {
		if (graceUntil == 0)
			return -1;
		// The result turns negative once the grace end has passed.
		return graceUntil - System.currentTimeMillis();
	}

	public void extendGrace(long seconds) {
		validated = false; // force save
		// For example, 3600 seconds sets the end to one hour from now. It replaces any earlier end
		// instead of adding to it.
		graceUntil = System.currentTimeMillis() + seconds * 1000;
	}

	/**
	 * Returns at once when already validated. Otherwise it writes the licence file, so the result
	 * is false only when save fails.
	 */
	public boolean isValid() {
		if (validated)
			return true;
		// call to save
		return save(GebEnvironment.getLicenseFile());
	}

	/**
	 * Acts only when a file has been recorded and still exists. Setting validated afterwards stops
	 * isValid from writing the deleted cache straight back.
	 */
	public void clearCache() {
		if (file != null && file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
			}
			validated = true;
		}
	}

	/**
	 * Empty or badly formed keys delete any existing file instead of writing one, so a later load
	 * returns the empty licence. Both paths record the file and return true.
	 */
	public boolean save(File file) {
		try {
			validated = true;
			if (isEmpty() || !isWellFormed()) {
				// Delete
				if (file.exists()) {
					file.delete();
				}
			} else {
				// Save
				CryptoUtils.saveEncryptedProperties(file, toProperties(this), CipherFiles.errorBytes(1));
			}
			// The file is recorded after the write, so fileLength and lastCheck describe the file
			// just written.
			setFile(file);
			return true;
		} catch (Exception e) {
			CommonUtils.log("error saving licence: " + e);
			return false;
		}

	}

	private void setFile(File file) {
		this.file = file;
		this.lastCheck = System.currentTimeMillis();
		this.fileLength = file.length();
	}

	/**
	 * Unless trusted, this returns true only when at least 60000 ms have passed since lastCheck
	 * and the file was modified more than 500 ms after lastCheck.
	 */
	public boolean needsRefresh() {
		if (trusted)
			return true;
		// updates only one minute after last check
		if (System.currentTimeMillis() < lastCheck + 60000)
			return false;
		if (file == null || !file.exists()) {
			return false;
		} else {
			// check last saved
			if (file.lastModified() > lastCheck + 500)
				return true;
			return false;
		}
	}

	public void markTrusted() {
		trusted = true;
	}

	/**
	 * This is the MD5 of the key plus a fixed suffix, written in base 36, so the same key always
	 * gives the same hash.
	 */
	private String computeHash() {
		// salt to make tampering the file not posible
		return StringUtils.md5Base36(key + ":" + " Examplesoft Lic 3");
	}

	public static Licence fromKey(String key) {
		return new Licence(key);
	}

	/**
	 * Always returns a licence. It is the empty one when the file is missing, unreadable, fails to
	 * decrypt or has a hash that does not match.
	 */
	public static Licence load(File licenceFile) {
		Properties props = new Properties();
		// Licence(null) normalizes to EMPTY_KEY and serves as the fallback result.
		Licence licence = new Licence(null);

		// Loads file
		if (licenceFile != null && licenceFile.canRead()) {
			try {
				// A decoding failure is logged and leaves props empty, which skips the block
				// below.
				props = CryptoUtils.loadEncryptedProperties(licenceFile, CipherFiles.errorBytes(1));
			} catch (Exception e) {
				CommonUtils.printAndLog("Error decoding lic file" + licenceFile);
			}
		}

		// Creates licence
		if (!props.isEmpty()) {
			Licence loaded = new Licence(props.getProperty("num"));
			loaded.oemId = props.getProperty("oemid", "");
			loaded.oemName = props.getProperty("oemname", "");
			loaded.graceUntil = Long.parseLong(props.getProperty("timestampGrace", "0"));
			// The file is recorded even before the hash is checked, but a mismatched instance is
			// thrown away.
			loaded.setFile(licenceFile);
			String hash = props.getProperty("h");
			if (loaded.computeHash().equals(hash)) {
				// On a hash mismatch, licence stays the empty fallback, and the check below then
				// deletes the file.
				licence = loaded;
				// The file content already matches this state, so isValid will not rewrite it
				// straight away.
				licence.validated = true;
			}
		}
		// delete invalid file (not match the hashing)
		if (licence.isEmpty())
			if (licenceFile != null && licenceFile.exists())
				licenceFile.delete();
		return licence;
	}

	public static Licence loadDefault() {
		return load(GebEnvironment.getLicenseFile());
	}

	/**
	 * hashCode and equals use only the key, so two licences with the same normalized key are equal
	 * even if their OEM data or grace differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Licence other = (Licence) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	/**
	 * Returns null when the key is acceptable, "" for blank input, and a message otherwise. With
	 * normalized false, the key is only uppercased and trimmed, not stripped. mustBeProfessional
	 * adds the isProfessional test.
	 */
	public static String checkFormat(String key, boolean normalized, boolean mustBeProfessional) {
		if (StringUtils.isBlank(key)) {
			return "";
		}
		if (!normalized) {
			key = key.toUpperCase().trim();
		}
		// Length is checked first so that short input gets its own message, for example "abc"
		// gives "too short". Keys longer than 23 characters fail the pattern instead.
		if (key.length() < 23) {
			return "too short";
		}
		if (!KEY_PATTERN.matcher(key).matches()) {
			return "Licence key format: xxxxx-xxxxx-xxxxx-xxxxx , where 'x' is alphanumeric";
		}
		if (mustBeProfessional) {
			if (!Licence.isProfessional(key)) {
				return "Not a valid professional licence";
			}
		}
		return null;
	}

	// --------------------- Getters & setters --------------------------

	public String getKey() {
		return key;
	}

	public String getOemId() {
		return oemId;
	}

	public String getOemName() {
		return oemName;
	}

	public LicenceType getType() {
		return type;
	}

	public File getFile() {
		return file;
	}
	
	/**
	 * Gives "" when there is no OEM id, and otherwise the form "name (id)".
	 */
	public String getDisplayName() {
		return StringUtils.isEmpty(oemId)? "" : oemName + " (" + oemId + ")";  
	}

	// --------------------- EMPTY Licence --------------------------

	public boolean isEmpty() {
		if (type == LicenceType.EMPTY) {
			return true;
		}
		return false;
	}
	
	public boolean isWellFormed() {
		return type != LicenceType.BAD_FORMED;
	}

	// --------------------- Professional Licences --------------------------

	public static boolean isProfessional(String key) {
		try {
			Matcher m = KEY_PATTERN.matcher(key);
			if (!m.matches())
				return false;
			if (key.startsWith("2")) {
				return isChecksumValid(key);
			} else if (key.startsWith("1") || key.startsWith("4") || key.startsWith("0")) {
				return false;
			} else { 
				String hash = StringUtils.md5Base36(key);
				for (String ok : PROFESSIONAL_HASHES)
					if (ok.equals(hash))
						return true;
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only 23-character keys starting with 1, 2 or 4 pass the first checks. Every group is then
	 * parsed as hexadecimal, so a letter beyond F makes the parse throw and the result false.
	 */
	public static boolean isChecksumValid(String key) {
		try {
			if (key.length() != 23) {
				return false;
			} else if (!key.startsWith("1") && !key.startsWith("2") && !key.startsWith("4")) {
				return false;
			} 
			
			String[] parts = key.split("-");
			if (parts.length != 4) return false;
			
			// Multiplication and addition bind tighter than XOR, so this is p0 ^ (3*p1) ^ (5*p3 +
			// 96792), masked to its low 20 bits.
			int chk1 = ( Integer.parseInt(parts[0], 16) ^ 3*Integer.parseInt(parts[1], 16) ^ 5*Integer.parseInt(parts[3], 16) + 96792) & 0x0FFFFF;
			// A five-digit hex group is at most 0xFFFFF, so the mask leaves the third group
			// unchanged, and that group must equal chk1.
			int chk2 = Integer.parseInt(parts[2], 16) & 0x0FFFFF;
			
			if (chk1 == chk2) { 
				return true;
			} else {
				return false;
			}
			
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Prints the isProfessional and isChecksumValid results for three fixed keys. main runs only
	 * this.
	 */
	public static void printSamples() {
		String key = "22222-22222-86086-22222";
		System.out.println(key + " prof=" + isProfessional(key) + " new=" + isChecksumValid(key) );
		
		key = "2F191-9DDD7-3A557-BDD6F";
		System.out.println(key + " prof=" + isProfessional(key) + " new=" + isChecksumValid(key) );
		
		key = "630EC-9AE37-05838-C0820";
		System.out.println(key + " prof=" + isProfessional(key) + " new=" + isChecksumValid(key) );
	}

	public static void main(String[] args) {
		printSamples();
	}
	
}
