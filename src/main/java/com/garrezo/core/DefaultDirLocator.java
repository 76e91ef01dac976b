package com.garrezo.core;

import java.io.File;

/**
 *   implementator for DirLocator
 */
class DefaultDirLocator implements DirLocator {
	private final File mainDir;
	private final File devicesDir;
	private final boolean devMode;
	private final File userDir;
	
	/**
	 * Stores the values as given, with no checks; GebEnvironment passes a null userDir for the jar
	 * (development) layout.
	 */
	DefaultDirLocator(File mainDir, File devicesDir , boolean devMode,  File userDir 	){
		this.mainDir = mainDir;
		this.devicesDir = devicesDir;
		this.devMode = devMode;
		this.userDir = userDir;
	}
	
	@Override
	public File getMainDir() {
		return mainDir;
	}

	@Override
	public File getDevicesDir() {
		return devicesDir;
	}

	@Override
	public boolean isDevelopment() {
		return devMode;
	}

	/** always false here */
	@Override
	public boolean isPackaged() {
		return  false;
	}

	/** working directory, where user data and other stuff could reside */
	@Override
	public File getUserDir() {
		return userDir;
	}

	
	
}
