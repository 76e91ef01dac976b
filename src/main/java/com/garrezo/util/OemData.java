/*
 * Holds OEM branding and update settings as a lazily loaded singleton. They are read from an
 * oemdata directory or, failing that, from an oemdata.zip archive in the given root. getInstance
 * reloads when forced or when asked for a different location, and falls back to a built-in default
 * that carries the error message when loading threw. Loaded properties are checked with a
 * signature over id, name, version and IDE name, and the version must also match the running
 * environment. The remaining properties can be queried by key, while dongle values are held masked
 * and unmasked on read.
 */
package com.garrezo.util;

import java.io.File;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.garrezo.core.GebEnvironment;

public class OemData 
{
	public final static String DEFAULT_OEM_ID = "GEB";
	public final static String DEFAULT_IDE_NAME = "Sample Works IDE";

	private static final String DATA_ZIP_FILE_NAME = "oemdata.zip";
	private static final String DATA_DIR_NAME = "oemdata";
	private static final String LOGO_FILE_NAME = "oemlogo.png";
	private static final String PROPERTIES_FILE_NAME = "oem.properties";

	/**
	 * Shared singleton, replaced only under the class lock in getInstance and clearInstance.
	 */
	private static OemData instance = null;

	public final String oemId;
	private final String name;
	private final String ideName;
	private final String gebVersion;
	
	private final String checkUrl;
	private final String updateUrl;

	private static final String NONE_VALUE = "NONE";
	private static final String DEFAULT_VALUE = "GEB";
	private static final String DEFAULT_CHECK_URL = "https://updates.example/downloads/checkForUpdate.php";
	private static final String DEFAULT_UPDATE_URL = "https://updates.example/downloads/repo";

	private String loadError = null;
	private File sourceFile = null;
	private byte[] logo = null;

	public static final String KEY_OEM_ID = "oemid";
	public static final String KEY_NAME = "name";
	public static final String KEY_IDE_NAME = "idename";
	public static final String KEY_GEB_VERSION = "gebversion";
	public static final String KEY_DONGLE_USER_CODE = "dongle.usercode";
	public static final String KEY_DONGLE_SECRET_KEY = "dongle.secretkey";
	public static final String KEY_SIGNATURE = "signature";
	public static final String KEY_CHECK_URL = "checkurl";
	public static final String KEY_UPDATE_URL = "updateurl";

	// Mask applied to the dongle values while they are held in memory
	private static final int DONGLE_MASK = 0x64548712;

	private Integer dongleUserCode = null;
	private int dongleSecretKey[] = new int[4];

	public final long createdAt;

	private Properties properties = new Properties();
	
	public static synchronized OemData getInstance(boolean force)
	{
		return getInstance(force, GebEnvironment.getRootDir());
	}

	public static synchronized OemData getInstance(boolean force, File sourceLocation)
	{
		String _err = null;
		// instance.sourceFile is always set whenever instance is non-null: loadOemDataFrom sets it
		// before returning, and the fallback path below sets it too.
		if (instance == null || force || !instance.sourceFile.equals(sourceLocation))
		{
			try
			{
				// Cleared first, so a failed load leaves null and the fallback below builds a
				// fresh default instead of keeping the previous data.
				instance = null;
				instance = loadOemData(sourceLocation);
			} 
			catch (Exception ex)
			{
				_err = ex.getMessage();
			}
		}
		if (instance == null)
		{
			if(_err != null)
			{
				CommonUtils.printAndLog("There was some problem reading oem data : "+_err);
			}
			// A null from the loader, meaning no usable properties or no oem id, gives a plain
			// default; an exception gives a default that records the error.
			instance = (_err != null ? OemData.createWithError(_err) : OemData.createDefault());
			instance.sourceFile = sourceLocation;
		}
		return instance;
	}
	
	public static OemData getCached()
	{
		return OemData.getInstance(false);
	}

	public static synchronized void clearInstance()
	{
		OemData.instance = null;
	}

	private OemData(String oemId, String name, String gebVersion, String ideName, String checkUrl, String updateUrl)
	{
		this.oemId = oemId;
		this.name = name;
		this.gebVersion = gebVersion;
		this.ideName = ideName;
		this.createdAt = System.currentTimeMillis();
		// Outside development both update URLs are forced to NONE, so getCheckUrl and getUpdateUrl
		// then return empty strings whatever was loaded.
		if(GebEnvironment.isNotDevelopment())
		{
			this.checkUrl = NONE_VALUE;
			this.updateUrl = NONE_VALUE;
		}
		else
		{
			this.checkUrl = checkUrl;
			this.updateUrl = updateUrl;
		}
	}
	
	public OemData withGebVersion(String gebVersion)
	{
		// Copies only the constructor fields; loadError, sourceFile, logo, dongle values and
		// properties start at their initial values in the new instance.
		return new OemData(this.oemId, this.name, gebVersion, this.ideName, this.checkUrl, this.updateUrl);
	}

	private static OemData createWithError(String error)
	{
		OemData oemData = createDefault();
		oemData.loadError = error;
		return oemData;
	}

	private static OemData createDefault()
	{
		OemData oemData = new OemData(DEFAULT_OEM_ID, "Sample Works", GebEnvironment.getVersionPrefix(), getDefaultIdeName(), DEFAULT_CHECK_URL, DEFAULT_UPDATE_URL);
		try
		{
			// The default logo comes from a class-path resource beside this class; a failure is
			// logged and leaves the logo null.
			oemData.logo = FileUtil.readAllBytes(oemData.getClass().getResourceAsStream(LOGO_FILE_NAME));
		}
		catch(Exception e)
		{
			CommonUtils.log(e);
		}
		return oemData;
	}

	public static OemData create(String oemId, String companyName, String gebVersion, String ideName)
	{
		if (StringUtils.isEmpty(ideName))
		{
			ideName = getDefaultIdeName();
		}
		// Null URLs are stored as given; getCheckUrl and getUpdateUrl treat null like NONE and
		// return an empty string.
		return new OemData(oemId, companyName, gebVersion, ideName, null, null);
	}

	public static OemData loadOemData(File oemDataFileContainerDir)
	{
		return loadOemDataFrom(oemDataFileContainerDir, true);
	}
	
	public static OemData loadOemDataFrom(File fileContainerdir, boolean verifiSignature)
	{
		try
		{
			Properties oemProps = new Properties();
			
			File oemDataZipFile = new File(fileContainerdir, DATA_ZIP_FILE_NAME);
			File oemDataDir = new File(fileContainerdir, DATA_DIR_NAME);

			byte[] logo = null;

			// The unpacked directory wins. The zip is read only when the directory gave no
			// properties, and a logo is taken only together with properties from the same source.
			if(oemDataDir.isDirectory())
			{
				File raw = new File(oemDataDir, PROPERTIES_FILE_NAME);
				if(raw.canRead())
					CryptoUtils.loadProperties(raw, oemProps);
				if(!oemProps.isEmpty())
				{
					File rawLogo = new File(oemDataDir, LOGO_FILE_NAME);
					if(rawLogo.canRead())
					{
						logo = FileUtil.readFileBytes(rawLogo);
					}
				}
			}
			if(oemProps.isEmpty())
			{
				if(oemDataZipFile.isFile() && oemDataZipFile.canRead())
				{
					try (ZipFile zipFile = new ZipFile(oemDataZipFile))
					{
						Enumeration<? extends ZipEntry> entries = zipFile.entries();
						while (entries.hasMoreElements())
						{
							ZipEntry entry = entries.nextElement();
							if(entry.isDirectory())
								continue;
							// Entries are matched on their last path segment, so the files may sit
							// in any folder of the archive; if several match, later ones override
							// earlier ones.
							String[] parts = entry.getName().split("/");
							String name = parts[parts.length - 1];
							if(name.equals(LOGO_FILE_NAME))
							{
								try (InputStream inputStream = zipFile.getInputStream(entry))
								{
									logo = FileUtil.readAllBytes(inputStream);
								}
								continue;
							}
							else if(name.equals(PROPERTIES_FILE_NAME))
							{
								try (InputStream inputStream = zipFile.getInputStream(entry))
								{
									FileUtil.loadProperties(inputStream, oemProps);
								}
							}
						}
					}
				}
			}		
			if(oemProps.isEmpty())
				return null;
			
			StringUtils.trimValues(oemProps);
			
			OemData oemData = new OemData(
					oemProps.getProperty(KEY_OEM_ID, "").trim(), 
					oemProps.getProperty(KEY_NAME, "<NO NAME>").trim(), 
					oemProps.getProperty(KEY_GEB_VERSION, "0.0.0").trim(), 
					oemProps.getProperty(KEY_IDE_NAME, getDefaultIdeName()).trim(),
					oemProps.getProperty(KEY_CHECK_URL, NONE_VALUE).trim(),
					oemProps.getProperty(KEY_UPDATE_URL, NONE_VALUE).trim()
					);
			
			// A blank oem id makes the whole source count as absent.
			if(StringUtils.isEmpty(oemData.oemId))
				return null;
			
			// Consumed keys are removed, so getProperty exposes only the extra ones; idename is
			// kept.
			oemProps.remove(KEY_NAME);
			oemProps.remove(KEY_OEM_ID);
			oemProps.remove(KEY_GEB_VERSION);
			oemProps.remove(KEY_CHECK_URL);
			oemProps.remove(KEY_UPDATE_URL);

			oemData.sourceFile = fileContainerdir;
			oemData.logo = logo;

			if(oemProps.containsKey(KEY_DONGLE_USER_CODE))
			{
				// Integer.decode accepts decimal, 0x hex or leading-zero octal. The value is
				// stored XOR-masked, and getDongleUserCode applies the mask again to recover it.
				oemData.dongleUserCode = Integer.decode (oemProps.getProperty(KEY_DONGLE_USER_CODE)) ^ DONGLE_MASK;
				oemProps.remove(KEY_DONGLE_USER_CODE);
			}
			if(oemProps.containsKey(KEY_DONGLE_SECRET_KEY))
			{
				// At most four comma-separated numbers are used. Long.decode lets values up to
				// 0xFFFFFFFF parse before they are narrowed to int, and missing slots stay zero in
				// the masked array.
				String parts[] = oemProps.getProperty(KEY_DONGLE_SECRET_KEY, "0,0,0,0").split(",");
				for(int i1 = 0; i1 < parts.length && i1 < 4; i1++)
				{
					oemData.dongleSecretKey[i1] = (int)(Long.decode(parts[i1]) ^ DONGLE_MASK);
				}
				oemProps.remove(KEY_DONGLE_SECRET_KEY);
			}

			String signature = oemProps.getProperty(KEY_SIGNATURE, "0");
			oemProps.remove(KEY_SIGNATURE);
			oemData.properties = oemProps;

			// Loads through loadOemData always verify; a mismatch throws here, and getInstance
			// catches it and turns it into an error default.
			if(verifiSignature && !oemData.verifySignature(signature, CryptoUtils.getPublicKey()))
			{
				throw new RuntimeException("Bad signature or version for OEM DATA "+oemData);
			}

			return oemData;
		}
		catch(Throwable e)
		{
			// Any throwable, checked or not, leaves unwrapped through sneakyThrow; the throw
			// keyword only meets Java's definite-return rule, since the call itself never returns.
			throw sneakyThrow(e);
		}
	}


	public byte[] getLogo()
	{
		return logo;
	}


	public String getName()
	{
		return name;
	}


	public Integer getDongleUserCode()
	{
		return dongleUserCode == null ? null : (dongleUserCode ^ DONGLE_MASK);
	}

	public int[] getDongleSecretKey()
	{
		// Works on a copy, so callers get unmasked values without changing the stored masked
		// array.
		int keys[] = Arrays.copyOf(dongleSecretKey, 4);
		for(int i=0; i<4; i++)
		{
			keys[i] ^= DONGLE_MASK;
		}
		return keys; 
	}
	
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}


	public boolean isDefault()
	{
		if (StringUtils.isEmpty(oemId) || oemId.equals(DEFAULT_OEM_ID))
			return true;
		return false;
	}

	public boolean isCustom()
	{
		return !isDefault();
	}

	public boolean hasLogo()
	{
		if (logo != null)
			return true;
		return false;
	}

	public boolean isUnconfigured()
	{
		if (loadError == null && StringUtils.isNotEmpty(oemId))
		{
			return true;
		}
		return false;
	}

	public String getOemId(boolean giveDefaultIfEmpty)
	{
		if (oemId.length() == 0 && giveDefaultIfEmpty)
		{
			return DEFAULT_OEM_ID;
		}
		return oemId;
	}

	public String getUpdateUrl()
	{
		// NONE or null means no URL, and the literal GEB is shorthand for the built-in default
		// URL.
		if(this.updateUrl == null || this.updateUrl.equals(NONE_VALUE))
			return "";
		else if(this.updateUrl.equals(DEFAULT_VALUE))
			return DEFAULT_UPDATE_URL;
		else
			return this.updateUrl;
	}

	public String getCheckUrl()
	{
		if(this.checkUrl == null || this.checkUrl.equals(NONE_VALUE))
			return "";
		else if(this.checkUrl.equals(DEFAULT_VALUE))
			return DEFAULT_CHECK_URL;
		else
			return this.checkUrl;
	}
	
	public boolean verifySignature(String sSign, PublicKey publicKey)
	{
		// Any version mismatch with the running environment fails before the cryptographic check
		// runs.
		int c = GebEnvironment.compareVersion(gebVersion);
		if (c != 0)
		{
			return false;
		}
		Signature signature = CryptoUtils.createVerifier(publicKey);
		try
		{
			signature.update(getSignedBytes());
			byte[] sig = CryptoUtils.fromBase64(sSign);
			return signature.verify(sig);
		} 
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public String sign(PrivateKey k)
	{
		Signature signature = CryptoUtils.createSigner(k);
		try
		{
			signature.update(getSignedBytes());
			byte[] sig = signature.sign();
			return CryptoUtils.toBase64(sig);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private byte[] getSignedBytes()
	{
		// The signed text is id, name, version and IDE name joined by tabs, encoded as UTF-8. sign
		// and verifySignature must build it identically, and the URLs and extra properties are not
		// covered.
		return (this.oemId + "\t" + this.name + "\t" + this.gebVersion + "\t" + this.ideName)
				.getBytes(StringUtils.utf8);
	}

	public String toString()
	{
		return MessageFormat.format("oemid={0}, name={1}, idename={2}, gebversion={3}, urlUpdateCheck={4}, urlUpdateRepo={5}", 
				oemId, name, ideName, gebVersion, checkUrl, updateUrl);
	}

	public String getLoadError()
	{
		return loadError;
	}


	public String getIdeName()
	{
		return ideName;
	}

	public String getGebVersion()
	{
		return gebVersion;
	}

	public File getSourceFile()
	{
		return sourceFile;
	}


	public static String getDefaultIdeName()
	{
		return DEFAULT_IDE_NAME;
	}

	public String describeOemId()
	{
		return (this.isDefault()) ? "" : "OemId:" + oemId;
	}

	public Properties writeSigned(File dir, PrivateKey key)
	{
		Properties p = new Properties();
		File f = new File(dir, PROPERTIES_FILE_NAME);
		// Writes only the signed core fields and the URLs, so this instance's dongle values and
		// extra properties are not carried into the file.
		p.setProperty(KEY_OEM_ID, this.oemId);
		p.setProperty(KEY_NAME, this.name);
		p.setProperty(KEY_GEB_VERSION, this.gebVersion);
		if(StringUtils.isNotEmpty(this.ideName))
			p.setProperty(KEY_IDE_NAME, this.ideName);
		if(this.checkUrl!=null)
			p.setProperty(KEY_CHECK_URL, this.checkUrl);
		if(this.updateUrl!=null)
			p.setProperty(KEY_UPDATE_URL, this.updateUrl);
		p.setProperty(KEY_SIGNATURE, this.sign(key));
		CryptoUtils.saveProperties(f, p);
		System.err.println("oemdata properties signed at: "+f);
		return p;
	}

	// Rethrows any throwable as it is, without wrapping checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
