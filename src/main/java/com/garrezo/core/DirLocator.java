package com.garrezo.core;

import java.io.File;

/**
 * How to know where files may reside outside package/plugin
 *
 */
public interface DirLocator {
	
	/** root main dir. It's main dir now, but may dissapear....*/
	public  File getMainDir();

	/** source dir for devices (DeviceFactory) */
	public  File getDevicesDir();



	/** whether the code runs packaged */
	public boolean isPackaged();

	/** build or development*/
	public boolean isDevelopment();

	/** directory where user may store stuff (for dev this may be quite complicated: behold arbitrary rules!) */
	public File getUserDir();
	
  }
