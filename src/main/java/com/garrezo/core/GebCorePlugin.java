package com.garrezo.core;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * 
 * Core plugin of GEB
 *
 */
public class GebCorePlugin extends AbstractUIPlugin {

	private static GebCorePlugin plugin;
	public static final String ID = "com.garrezo.core.ID";
	
	@Override
	public void start(BundleContext context) throws Exception {
	   super.start(context);
       plugin = this;
       // inside the framework GebEnvironment cannot find its dummy file on the classpath: the dirs
       // are set as GebMain sets them
       GebMain.setupEnvironment();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	   super.stop(context);
	}
	
	/**
	 * Null until start has run; GebCorePreferences checks for that and falls back to defaults.
	 */
	public static GebCorePlugin getInstance() {
		return plugin;
	}
	
}
