package com.garrezo.core;

import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.OemData;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

/**
 * Environment related helpers: directories, OS, version.
 * 
 * <p> 
 * REMEMBER : this may run on any environment, be it DEVELOPMENT UNPACKED ( RUN JAR, TEST BUILD) PROD : PACKAGED INSIDE ECLIPSE DEVELOPMENT : RUNNING INSIDE ECLIPSE
 * THOSE ENVIRONMENTS DIFFER IN DIR CONTAINING CLASSES (MAINLY).
 *
 *
 */
public class GebEnvironment {
	/** license filename */
	private final static String LICENSE_FILE = "geblic3.enc";
	/** version property key */
	public static final String VERSION_PROPERTY = "GEB_VERSION";
	/** an innocuous file listed in CLASSPATH to locate the root */
	private static final String DUMMY_ROOT_FILE = "dummy_root_geb_ide.txt";
	/** location (relative to developer repo ) where devs have their "work"dir") */
	public static final String LOCAL_PROPERTIES = "com.garrezo.test/local.properties";
	
	

	/** cached version, in development with jar packaging may be null */
	private static String version = null;
	/** cached version prefix (more than one property refer to it) */
	private static String versionPrefix = null;
	/** cached Java sistem version */
	private static String cachedJavaVersion = null;
	
	/**
	 * Built lazily on first use, unless injected earlier through setDirLocator.
	 */
	private static DirLocator dirLocator;  
		
	/**
	 * Lower-cased with the English locale so the substring tests in OsType.detect do not depend on
	 * the default locale.
	 */
	public static final String OS_NAME = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
	public static final OsType os = OsType.detect(OS_NAME);
	private static Boolean archIs64Cache = null;
	private static Boolean jre64Cache = null;
	
	/**
	 * Replaces any existing locator, printing only a warning; getters use the new one from then
	 * on.
	 */
	public static void setDirLocator(DirLocator locator){
		if (dirLocator!= null){
			System.err.println("Injecting dirLocator, old one existed");
		}
		
		dirLocator = locator ;
	}
	
	/** Main dir is where expanded package is placed. It's a single dir or a ralative one to simplest reference*/
	public static synchronized File getMainDir(){
		return getLocator().getMainDir();
	}

	/** Work (user) dir of the locator. */
	public static synchronized File getWorkDir(){
		return getLocator().getUserDir();
	}
		
	/**
	 * Creates the locator once; if creation fails the cause is rethrown unchecked and the next
	 * call tries again, since the field stays null.
	 */
	private static synchronized DirLocator getLocator(){
		if (dirLocator == null){
			try{
				dirLocator = createLocator();
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		
		return dirLocator ;
	}
	
	/**
	 * Look for a dummy file and determine the other paths: MAINDIR, DEVICES, local, jar...etc. It's complicated by layers of packaging...
	 */
	private static DirLocator createLocator() throws URISyntaxException{
		// Where the dummy file sits decides the layout: a jar URI (jarFile non-null) means
		// development, anything else counts as packaged.
		URL cpUrl = GebEnvironment.class.getClassLoader().getResource(DUMMY_ROOT_FILE);
		URI uri = cpUrl.toURI();
		
		File cpFile = FileUtil.uriToFile(uri); 
		File jarFile = FileUtil.jarUriToFile(uri);
		
		if (uri == null || (jarFile == null && cpFile == null)){
			throw new RuntimeException(MessageFormat.format("Fatal error: dummy file ''{0}'' not found in classpath (inside jar or as file)" , DUMMY_ROOT_FILE));
		}
		
		boolean dev = false;
		boolean packaged = jarFile == null;
		File mainDir;
		File userDir;
		File devicesDir;
		if (packaged){
			// User dir is two levels above the dummy file: /a/b/c/dummy_root_geb_ide.txt gives
			// /a/b.
			userDir = FileUtil.uriToFile(uri).getParentFile().getParentFile();
		}else{
			dev = true;
			userDir = null;
		}
		
		String workDir = null;
		
		if (packaged){
			// The work dir comes from wkdir in local.properties beside the user dir: user dir /a/b
			// means /a/com.garrezo.test/local.properties.
			workDir = readWorkDirProperty(userDir);
			if (workDir == null){
				System.err.println("WARNING!!!:gebWorkDir"+" "+" not declared You should FIX THIS!");
				// Without wkdir the work dir is the user dir itself.
				workDir = FileUtil.uriToFile(uri).getParentFile().getParentFile().getAbsolutePath();
			}
		} 
		// In the jar layout the main dir is three levels above the jar: /x/y/z/lib/geb.jar gives
		// /x/y.
		mainDir = packaged ? new File(workDir) : jarFile.getParentFile().getParentFile()
				.getParentFile();

		devicesDir = new File(mainDir, "devices");
		
		// A missing devices dir only warns; the locator is still built.
		if (!devicesDir.exists() ) {
			System.err.println("WARNING!!!: device dir "+devicesDir+"  does not exist");
		}
		
		DirLocator dirLocator = new DefaultDirLocator(mainDir, devicesDir, dev, userDir);
		return dirLocator ;
	}
	
	/**
	 * Reads the work dir for development.
	 * A property file is looked for at <pre>${parent of baseDir}/com.garrezo.test/local.properties</pre>
	 * This location is the work dir, where dynamic data will reside (configurations, test data, derivatives, etc)
	 * If this file does not exist OR has no key  <pre>wkdir</pre> 
	 * defined then an error is shown.
	 * @return the value associated, or null if not declared.
	 */
	private static String readWorkDirProperty(File baseDir) {
		File propFile = new File(baseDir.getParentFile(), LOCAL_PROPERTIES);
		if (!propFile.isFile() && ! propFile.canRead()){
			System.err.println("file does not exist: '"+propFile+"' This is necessary for development, read instructions");
			return null;
		}
		
		Properties properties = new Properties();
		try {
			FileUtil.loadProperties(propFile, properties);
		} catch (Exception e) {
			System.err.printf("%s -  Error reading property from %s file. This is necessary for development, read instructions\n", e.getMessage(), propFile);
			return null;
		}
		
		if (properties.containsKey("wkdir")) {
			return properties.getProperty("wkdir");
		}
		
		System.err.printf("%s property not set in %s file. This is necessary for development, read instructions\n", "wkdir", propFile );
		return null;
	}
	
	/** true when the system property geb.verbose is set to true */
	public static boolean isVerbose()
	{
		return Boolean.getBoolean("geb.verbose");
	}

	public static boolean isDevelopment()
	{
		if (dirLocator == null){
			try{
				dirLocator = createLocator();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dirLocator.isDevelopment();
	}
	
	/** root main dir. It's main dir now, but may dissapear....*/
	public static File getRootDir() {
		return getMainDir();
	}

	/** license location */
	public static File getLicenseFile() {
		return new File(getRootDir(), LICENSE_FILE);
	}

	/** source dir for devices (DeviceFactory) */
	
	public static File getDevicesDir() {
		return getLocator().getDevicesDir();
	}

	/** cache for temp dir */
	private static File tempDir = null;
	/**
	 * gets a temp dir: simple "temp" subdir of the main dir.
	 * 
	 * if problems, defaults to the main dir
	 * @return the temp dir
	 */
	
	public static File getTempDir() {
		// Cached after the first call; if "temp" cannot be created or is not a directory the main
		// dir is used.
		if (tempDir == null) {
			try {
				tempDir = new File(getMainDir(), "temp");
				if (!tempDir.exists())
					tempDir.mkdirs();
				if (!tempDir.isDirectory())
					tempDir = getMainDir();
			} catch (Exception e) {
				tempDir = getMainDir();
			}
		}
		return tempDir;
	}
	
	
	/**
	 * converts binary data to string, using base 32.
	 * <p>
	 * NOTE: A leading byte is added with value 1 as a BigInteger hack,
	 * so this has to be undone by fromBase32
	 * 
	 * @param arr data
	 * @return a string (in base 32) with 
	 */
	public static String toBase32(byte[] arr) {
		//add a trick byte: first exists and is 1.
		//it's eliminated when converting to a new byte arr
		byte[] newArr = new byte[arr.length+1];
		// The leading 1 keeps the BigInteger positive and keeps leading zero bytes: {0, 5} becomes
		// 0x010005 = 65541, "2005" in base 32; an empty array gives "1".
		newArr[0] = 1;
		System.arraycopy(arr, 0, newArr, 1, arr.length);
		return (new BigInteger(newArr)).toString(32);
	}
	
	/**
	 * undoes what toBase32 does: (leading byte with value 1 is used as a BigInteger hack)
	 * @param value
	 * @return
	 */
	public static byte[] fromBase32(String value) {
		// Only for strings made by toBase32: the marker makes toByteArray start with exactly that
		// byte, which is dropped here.
		byte[] bytes = new BigInteger(value, 32).toByteArray();
		return Arrays.copyOfRange(bytes, 1, bytes.length);
	}
	
	/**
	 * Odd, but, if someone deletes some class (jar), then the support for that code in our enviroment will break.
	 * This checks that a class inside the antlr jar file can be loaded.
	 * @return warning message or "" if ok
	 */
	public static String checkAntlrClass() {
		try {
			// Loading by name lets a missing antlr jar produce a message instead of breaking this
			// class.
			Class antlrClass = Class.forName("org.antlr.runtime.tree.CommonTree");
			if (! antlrClass.getName() .contains("CommonTree")) {
				CommonUtils.log(antlrClass);
			}
			return "";
		} catch (Exception e) {
			return "Error loading class org.antlr.runtime.tree.CommonTree";
		}
	}
	
	/**
	 * returns day as string (OS dependent format).
	 * use for displays etc.
	 * @return today as string
	 */
	public static String getTodayString() {
		DateFormat dateFormat = DateFormat.getDateInstance();
		dateFormat.setTimeZone(TimeZone.getTimeZone("CA"));
		String nowStr = dateFormat.format(new Date());
		return  nowStr;
	}
	
	public static OsType getOsType() {
		return os;
	}
	
	public static String getOsCode(){
		return os.code;
	}
	
	public static boolean isWindows(){
		if(os == OsType.Windows)
			return true;
		return false;
	}
	
	public static boolean isLinux(){
		if(os == OsType.Linux)
			return true;
		return false;
	}
	
	public static String getOsName() {
		return OS_NAME;
	}
	
	public static String getOsDescription(){
		// Spaces become underscores: "windows 10", 64-bit, "10.0" and "amd64" give
		// "windows_10(64)_10.0_amd64".
		String bit = is64BitOs() ? "(64) " : " ";
		return (OS_NAME + bit + System.getProperty("os.version") + " " + System.getProperty("os.arch")).replace(' ', '_');
	}
	
	public static boolean is64BitJvm() {
		if (archIs64Cache == null) {
			// os.arch reports the JVM's data model, so a 32-bit JVM on a 64-bit OS answers false
			// here.
			String dm = System.getProperty("os.arch");
			archIs64Cache = dm != null && dm.indexOf("64") != -1;
		}
		return archIs64Cache;
	}
	
	public static boolean is64BitOs() {
		if (jre64Cache == null) {
			//a 64 bit JVM implies a 64 bit OS
			if (is64BitJvm()) {
				jre64Cache = true;
			} else if (getOsType() == OsType.Windows) {
				// A 32-bit process on 64-bit Windows still sees PROCESSOR_ARCHITEW6432 or
				// ProgramFiles(x86), so any of the three marks a 64-bit OS.
				String archWin = System.getenv("PROCESSOR_ARCHITECTURE");
				String archW6432 = System.getenv("PROCESSOR_ARCHITEW6432");
				String archFiles = System.getenv("ProgramFiles(x86)");
				jre64Cache = (archWin != null && archWin.endsWith("64")
						|| (archW6432 != null && archW6432.endsWith("64"))
						|| (StringUtils.isNotEmpty(archFiles)));
			} else if (getOsType() == OsType.Linux) {
				try {
					Process process = Runtime.getRuntime().exec("uname -m");
					final Scanner input = new Scanner(process.getInputStream());
					final String str = input.nextLine(); // i686 or  x86_64
					input.close();
					if (str.length() > 2) {
						// "x86_64" gives true and "i686" false; output of two characters or fewer
						// leaves the cache null.
						jre64Cache = str.indexOf("64") > 0;
					}
				} catch (IOException e) {
				}
			}
			// Other systems, and Linux when uname cannot be run, fall back to the JVM's answer.
			if (jre64Cache == null) {
				jre64Cache = is64BitJvm();
			}
		}
		return jre64Cache;
	}
	
	/** true when the locator is not in development mode */
	public static boolean isNotDevelopment() {
		return !getLocator().isDevelopment();
	}
	
	/** looks for a date marker: a file in the root dir named by StringUtils.md5Base36 of "X" + year + "/" + month (month 0-based, as Calendar gives it).
	 * Never found in development.
	 * @param acceptIfNull  not used
	 */
	public static boolean hasDateMarker(boolean acceptIfNull) {
		if (isNotDevelopment()) {
			//does not apply to developers
			Calendar calendar = Calendar.getInstance();
			String mes = "X"+calendar.get(Calendar.YEAR) +"/"+calendar.get(Calendar.MONTH);
			// The marker is looked for in the filesystem root, not in the main dir.
			File fileStop = new File("/", StringUtils.md5Base36(mes ));
			if (fileStop.exists()) {
				return true;
			} 
			//not found marker 
			return false  ;
		}
		return false;
	}
	

	/** cached java.version system property, "?" if not set */
	public static String getJavaVersion(){
		if (cachedJavaVersion == null){
			cachedJavaVersion = System.getProperty("java.version");
			if(cachedJavaVersion == null)
				cachedJavaVersion = "?";
		}

		return cachedJavaVersion;
	}
	
	/** 
	 * our legacy name Gebbi, now applicable to public product:
	 * it's OEM data, but a method has been placed here because OEM is available only at runtime
	 *  @param ignoreOem ignore OEM config (get default)
	 * */
	public static String getReleaseName(boolean ignoreOem) {
		return ignoreOem ? OemData.getDefaultIdeName() : OemData.getCached().getIdeName();
	}
	
	/** 
	 * full version label (IDE label!), e.g. Gebbi v3.2.3
	 * @param ignoreOem ignore OEM config (get default)
	 * @param useVersionPrefix true to use the version prefix, false for the full version
	 * @return release name and version
	 */
	public static String getFullVersionLabel(boolean ignoreOem, boolean useVersionPrefix) {
		 String releaseName = getReleaseName(ignoreOem);
		 String versionStr = useVersionPrefix ? getVersionPrefix() : getVersion2();
		 return  releaseName+" v"+versionStr;
	}

	/** debug info */
	public static void printInfo(){
		System.out.println("Main dir:"+  getMainDir());
		System.out.println("Devices dir:"+  getDevicesDir());
		System.out.println("Version:"+  getVersion2());
		System.out.println("os:"+  getOsName());
		boolean is64Os = is64BitJvm();
		System.out.println("JRE 64?"+is64Os);
	}
	
	
	/** 
	 *  returns the cached version: from the GEB_VERSION system property, the OSGi bundle, or the manifest in the user dir.
	 * @return version, or null if not found
	 */
	public static synchronized String getVersion2(){
		// Lookup order: system property, OSGi bundle, manifest in the user dir. Only a non-null
		// result is cached; null means a retry on the next call.
		if(version == null){
			version = System.getProperty(VERSION_PROPERTY);

			if(version == null){
				try {
					//tries OSGI when plugin runs as eclipse application
					if (Platform.isRunning()) {
						// A null plugin instance throws here and ends in the catch, like any other
						// failure.
						version = GebCorePlugin.getInstance().getBundle().getVersion().toString();
					}
				} catch ( Exception e) {
					//mute: this may always fail
				}
			}

			//last chance: try the manifest
			if(version == null){
				try{
					// In development the user dir is null; readBundleVersion then logs and returns
					// null.
					version = readBundleVersion(getLocator().getUserDir());
				}catch(Exception e){
					
				}
			}
			
		}
		return version;
	}
	

	/**
	 * compares the version of this instance to the version given as parameter. 
	 * Components are compared from the most significant one; the first different component decides.
	 * Returns 0 if they are equal in their common parts.
	 * Example: comparing 2.3.4 to 2.3.4.12 will return 0.
	 * @param otherVersion 3.234  x.y.z or 3.23.4.1
	 * @return 0 if same, <0 if this < other or >0 if this > other
	 */
	public static int compareVersion(String otherVersion) {
		int cmp = 0;
		List<String> mine = StringUtils.splitOn(getVersion2(), '.');
		List<String> other = StringUtils.splitOn(otherVersion, '.');
		int minLength = Math.min(mine.size(), other.size());
		int i;
		for (i = 0 ; i < minLength; i++) {
			String mia = mine.get(i);
			String otra = other.get(i)  ;
			if (mia.equals(otra)) {
				continue;
			}
			//ok here, not equal
			if (mia.matches("\\d+") && otra.matches("\\d+")) {
				cmp = Integer.compare(Integer.parseInt(mia), Integer.parseInt(otra));
				break;
			} else {
				//alpha compare
				cmp = mia.compareTo(otra);
				break;
			}
		}

		return cmp;
	}

	/**
	 * reads Bundle-Version from META-INF/MANIFEST.MF under the given directory.
	 * @param dirToJar directory containing META-INF
	 * @return the version string, or null on error
	 */
	public static String readBundleVersion(File dirToJar) {
		String propMF = "/META-INF/MANIFEST.MF";
		String key = "Bundle-Version";
		// The manifest path is appended to the directory as text; a missing file or attribute
		// gives null.
		try (FileInputStream fis = new FileInputStream(dirToJar.getAbsolutePath() + propMF)) {
			Manifest manifest = new Manifest(fis);
			Attributes mainAttributes = manifest.getMainAttributes();
			String value = mainAttributes.getValue(key);
			return value;
		} catch (Exception e) {
			CommonUtils.log(e);
			return null;
		}
	}

	
	/**
	 * returns version as OSGi "Version" or 0.0.0 if not found.
	 * @return
	 */
	public static Version getOsgiVersion() {
		String v = getVersion2();
		// A version string not in OSGi major.minor.micro.qualifier form makes the Version
		// constructor throw.
		return v == null ? Version.emptyVersion : new Version(v);
	}	
	
	/** get short format, the prefix. Example: for 3.2.13 -> 3.2 */
	public static String getVersionPrefix() {
		if (versionPrefix == null) {
			String v = getVersion2();
			int dot = v.lastIndexOf('.');
			versionPrefix = dot < 0 ? v : v.substring(0, dot);
		}
		return versionPrefix;
	}
	
	public static boolean isPackaged(){
		// DefaultDirLocator always answers false here, whatever createLocator's own packaged flag
		// was.
		return getLocator().isPackaged();
	}
	
	/**
	 * sample test
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("version short:"+getVersion2());
		
		String version;
		version = "3.2.13";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
		version = "3.2.12";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
		version = "3.2.14";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
		version = "3.2.14.1";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
		version = "3.2.13.215";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
		version = "3.2.13.216";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
		version = "3.2";
		System.out.printf("ti : %s compare: %d\n", version, compareVersion(version));
	}

}
