package com.garrezo.core;

/**
 * Define OS types that are important for GEB (key feature when deciding paths).
 *
 *
 */
public enum OsType {
	/** Microsoft windows */
	Windows("win"),
	/** Linux */
	Linux("linux"), 
	/** Apple */
	MacOS("mac"), 
	/** any other OS */
	Other("other");

	String code;

	/**
	 * Constructor.
	 * @param code
	 */
	OsType(String code) {
		this.code = code;
	}

	/**
	 * detects type of OS from system string.
	 * @param sysProperty os.name System property (asociated with {@link System#getProperty(String) System.getProperty("os.name","default name")}
	 * 
	 * Only LINUX, MAC and WINDOWS are told apart; anything else is Other.
	 * @return the type
	 */
	static OsType detect(String sysProperty) {
    	if (sysProperty == null) {
    		return Other;
		}
        // Order matters: "darwin" contains "win", so mac is tested first; matching expects lower
        // case, as OS_NAME provides.
        if ((sysProperty.indexOf("mac") >= 0) || (sysProperty.indexOf("darwin") >= 0)) {
    		return MacOS;
        }else if (sysProperty.indexOf("win") >= 0) {
    		return Windows;
        }else if (sysProperty.indexOf("nux") >= 0) {
    		return Linux;
        }
    	return Other;
	}
}
