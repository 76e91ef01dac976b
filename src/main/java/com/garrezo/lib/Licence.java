/*
 * Holds a normalized licence number with an OEM id and name, and persists them as a Properties
 * file encrypted by DesFileCodec under a fixed key string. save writes the number, the OEM fields
 * and a hash of the number. load first tries to decrypt the file; if that yields nothing, it
 * rereads the file as plain properties and rebuilds a Licence from what it found. Both paths
 * record the file and the current time, so needsReload can later detect a change on disk. Equality
 * and hashing depend only on the number.
 */
package com.garrezo.lib;

import com.garrezo.core.GebEnvironment;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/** represents a licence and its associated behavior. */
public class Licence {

	/**
	 * Always normalized and never null: empty input becomes the placeholder.
	 */
	public final String number;

	private String oemId = "";
	private String oemName = "";
	private File licenceFile;
	private long loadedAt;
	
	public static final String PLACEHOLDER_NUMBER = "00000-00000-00000-00000";
	
	private static final String ENCRYPTION_KEY = "CHANGE_ME_LICENCE_FILE_KEY";

	public Licence(String number) {
		this.number = normalizeNumber(number);
		loadedAt = System.currentTimeMillis();
	}



	private static String normalizeNumber(String number) {
		if (StringUtils.isEmpty((number))) number = PLACEHOLDER_NUMBER;
		// Only letters, digits and hyphens survive. Example: " abcde-12345 fghij_klmno " becomes
		// "ABCDE-12345FGHIJKLMNO".
		number = number.trim().toUpperCase().replaceAll("[^0-9A-Za-z-]","");
		return number;
	}

	/** @return true if it is a place holder */
	public boolean isPlaceholder(){
		return number.equals(PLACEHOLDER_NUMBER);
	}
	
	/** checks if licence number complies with standard format */
	public boolean isWellFormed() {
		// checkFormat returns null only when the text matches the four groups of five separated by
		// hyphens.
		return checkFormat(number, true) == null;
	}
	

	public String toString() {
		return number;
	}


	/**
	 * Returns a masked version of the number for display purposes.
	 *
	 */
	public String maskedNumber() {
		
		// Example: "ABCDE-12345-FGHIJ-KLMNO" gives "ABCDE-*****-*****-KLMNO". A number shorter
		// than 17 characters makes substring throw.
		String maskedNumber = number.substring(0, 6) + "*****-*****" + number.substring(17);
		return maskedNumber;
	}

	public boolean updateOem(String id, String name) {
		// Returns true only when at least one of the two values differs and has been replaced.
		if (oemId.equals(id) && oemName.equals(name)) return false;

		oemId = id;
		oemName = name;
		return true;
	}

	private static Properties toProperties(Licence l) {
		Properties p = new Properties();
		p.setProperty("num",l.number);
		p.setProperty("oemid", l.oemId);
		p.setProperty("oemname", l.oemName);
		String h = l.computeSignature();
		p.setProperty("h", h);
		return p;
	}

	private static Licence fromProperties(Properties p) {
		// A null set, or one without "num", gives a placeholder licence because the constructor
		// normalizes null.
		if (p == null) return new Licence(null);

		String number = p.getProperty("num");
		Licence l = new Licence(number);
		l.oemId = p.getProperty("oemid","");
		l.oemName = p.getProperty("oemname","");
		return l;
	}


	public boolean saveToDefault(){
		return save(this,GebEnvironment.getLicenseFile());
	}
	
	public static Licence current(){
		return load(GebEnvironment.getLicenseFile());
	}

	/**
	 * Saves the licence to the specified file in encrypted form.
	 * The encrypted format uses DES encryption with a fixed key.
	 */
	public static boolean save(Licence dummy,File f) {
		try{ 
			// Any failure from the codec is caught below and reported as false. The file is
			// recorded only after a successful write.
			new DesFileCodec(ENCRYPTION_KEY).storeProperties(f,toProperties(dummy));
			}catch(Exception e){
			CommonUtils.log("error saving LicenceDummy: "+e);
			return false;
		}
		
		dummy.setLicenceFile(f);
		return true;
	}

	private void setLicenceFile(File f) {
		licenceFile = f;
		// Resetting loadedAt here keeps the write just made from counting as a later change in
		// needsReload.
		loadedAt  = System.currentTimeMillis();
	}

	/** @return true if the licence file is unknown or has been modified since it was loaded*/
	public boolean needsReload() {
		if (licenceFile == null) return true;
		// The 500 ms margin ignores writes made right at load time. Example: loaded at t, a change
		// at t+300 does not count, one at t+600 does. A missing file reports 0 and so never
		// triggers a reload.
		return licenceFile.lastModified() > loadedAt + 500;
	}

	private String computeSignature() {
		String s = this.number + ":" + " Example Vendor Lic";
		// Depends only on the number plus a fixed suffix.
		return StringUtils.md5Base36(s);
	}
	

	public static Licence load(File f) {

		// empty licence
		Properties p = new Properties();

		// first try do decode it 
		if (f != null && f.canRead()) {
			try {
				p = new DesFileCodec(ENCRYPTION_KEY).loadProperties(f);
				// If decryption throws, p keeps the empty set assigned above.
				StringUtils.trimValues(p);
			} catch (Exception x) {}

			// maybe it is plain text
			if (p.isEmpty()) {
				try {
					FileInputStream fis = new FileInputStream(f);
					p.load(fis);
					fis.close();
				} catch (Exception x) {}
			}

			// if still empty then corrupt or new licence
		}
		Licence dummy = fromProperties(p);
		// Recorded even when f is null, in which case needsReload always returns true.
		dummy.setLicenceFile(f);
		return dummy;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((number == null) ? 0 : number.hashCode());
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
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (!number.equals(other.number))
			return false;
		return true;
	}

	public static String checkFormat(String s, boolean lowerCase) {
		
		// Blank input returns a non-null empty string, so isWellFormed reports false.
		if (StringUtils.isBlank(s)) return "";
		
		if (lowerCase) s = s.toLowerCase().trim();
		
		// Input of 20 to 22 characters passes this length check but fails the pattern below.
		if (s.length() < 20) return "too short";
		
		if (!s.matches("^[0-9a-zA-Z]{5}-[0-9a-zA-Z]{5}-[0-9a-zA-Z]{5}-[0-9a-zA-Z]{5}$")){ 
			return "Licence key format: xxxxx-xxxxx-xxxxx-xxxxx , where 'x' is alphanumeric";
		}
		return null;
	}

	/** label to show on the OEM as a reference */
	public String ownerLabel() {
		// Empty when no OEM id is set; otherwise, for example, "Name (ID)".
		return StringUtils.isEmpty(oemId)? "" : oemName+" ("+oemId+")";
	}

}
