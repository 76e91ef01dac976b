/*
 * Points GebEnvironment at the gebmain test resource once per JVM. The first locate call resolves
 * the folder, sets the version property and installs a DirLocator whose main, user and devices
 * dirs all lie inside it. Later calls only return the cached folder.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.core.DirLocator;
import com.garrezo.core.GebEnvironment;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Locates GebEnvironment at the test main dir (test resources "gebmain": devices/, lib/) with a
 * version, in Student mode (no licence file). DeviceManager, LibraryLoader and LicenceManager are
 * singletons of the JVM, so every test reaching them uses this one main dir.
 */
public final class TestEnvironment {

	private static File mainDir;

	private TestEnvironment() {
	}

	public static synchronized File locate() {
		// synchronized together with the null check makes the setup run only once, even if test
		// classes call locate concurrently.
		if (mainDir == null) {
			try {
				mainDir = new File(TestEnvironment.class.getResource("/gebmain").toURI());
			} catch (URISyntaxException e) {
				throw new RuntimeException(e);
			}
			System.setProperty(GebEnvironment.VERSION_PROPERTY, "3.2.13");
			GebEnvironment.setDirLocator(new DirLocator() {
				public File getMainDir() { return mainDir; }
				public File getDevicesDir() { return new File(mainDir, "devices"); }
				public boolean isPackaged() { return false; }
				public boolean isDevelopment() { return false; }
				public File getUserDir() { return mainDir; }
			});
		}
		return mainDir;
	}
}
