/*
 * Sets up default values for three timeout preferences of the core plugin and reads them back.
 * When the plugin instance is absent, or a stored value lies outside its min–max range, the
 * getters return the default instead. The constructor reads the plugin singleton once. If this
 * object is created before the plugin has started, every getter returns the default and
 * initializeDefaultPreferences does nothing.
 */
package com.garrezo.core;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Acceso a preferencias del plugin
 *
 */
public class GebCorePreferences extends AbstractPreferenceInitializer {

	/** (ms) */
	public static final String P_NET_TIMEOUT_MSECS_CONN_INIT = "geb.pref.core.NET_TIMEOUT_MSECS_CONN_INIT";
	public static final int P_NET_TIMEOUT_MSECS_CONN_INIT_DEF = 8000;
	public static final int P_NET_TIMEOUT_MSECS_CONN_INIT_MIN = 50;
	public static final int P_NET_TIMEOUT_MSECS_CONN_INIT_MAX = 100000;

	/** (ms) */
	public static final String P_NET_TIMEOUT_MSECS_COMM = "geb.pref.core.NET_TIMEOUT_MSECS_COMM";
	public static final int P_NET_TIMEOUT_MSECS_COMM_DEF = 1200;
	public static final int P_NET_TIMEOUT_MSECS_COMM_MIN = 10;
	public static final int P_NET_TIMEOUT_MSECS_COMM_MAX = 30000;

	/** (s) */
	public static final String P_CMD_TIMEOUT_SECS = "geb.pref.core.EXTERNAL_CMD_TIMEOUT_SECS";
	public static final int P_CMD_TIMEOUT_SECS_DEF = 18;
	public static final int P_CMD_TIMEOUT_SECS_MIN = 1;
	public static final int P_CMD_TIMEOUT_SECS_MAX = 90;

	
	private final GebCorePlugin pluginCore;
	private final String pluginCoreID;

	public GebCorePreferences() {
		pluginCore = GebCorePlugin.getInstance();
		// The symbolic name is the preference node qualifier. When there is no plugin it is set to
		// "-", but every method that would read it returns before doing so in that case.
		pluginCoreID = pluginCore == null ? "-" : pluginCore.getBundle().getSymbolicName(); 
	}

	public IPreferenceStore getStoreCore() {
		return pluginCore == null ? null : pluginCore.getPreferenceStore();
	}

	@Override
	public void initializeDefaultPreferences() {
		if (pluginCore == null)
			return;
		// The defaults go into the default-scope node of this bundle, so a value stored in another
		// scope overrides them.
		IEclipsePreferences dpn = DefaultScope.INSTANCE.getNode(pluginCoreID);
		dpn.putInt(P_NET_TIMEOUT_MSECS_CONN_INIT, P_NET_TIMEOUT_MSECS_CONN_INIT_DEF);
		dpn.putInt(P_NET_TIMEOUT_MSECS_COMM, P_NET_TIMEOUT_MSECS_COMM_DEF);
		dpn.putInt(P_CMD_TIMEOUT_SECS, P_CMD_TIMEOUT_SECS_DEF);
	}

	public int getPrefNetTimeoutMsecsConnInit() {
		if (pluginCore == null)
			return P_NET_TIMEOUT_MSECS_CONN_INIT_DEF;
		// Unlike the other two getters, this one reads through the platform preferences service
		// rather than the plugin store. It passes its own default and a null scope list, so the
		// service's default lookup order applies.
		int value = Platform.getPreferencesService().getInt(pluginCoreID, P_NET_TIMEOUT_MSECS_CONN_INIT,
				P_NET_TIMEOUT_MSECS_CONN_INIT_DEF, null);
		// A value out of range is replaced, not clamped: 120000 gives 8000, not 100000.
		if (value < P_NET_TIMEOUT_MSECS_CONN_INIT_MIN || value > P_NET_TIMEOUT_MSECS_CONN_INIT_MAX) {
			value = P_NET_TIMEOUT_MSECS_CONN_INIT_DEF;
		}
		return value;
	}

	public int getPrefNetTimeoutMsecsComm() {
		if (pluginCore == null)
			return P_NET_TIMEOUT_MSECS_COMM_DEF;
		// If the store holds neither a value nor a default for the key, getInt gives 0. That is
		// below the minimum of 10, so the result is 1200.
		int value = getStoreCore().getInt(P_NET_TIMEOUT_MSECS_COMM);
		if (value < P_NET_TIMEOUT_MSECS_COMM_MIN || value > P_NET_TIMEOUT_MSECS_COMM_MAX) {
			value = P_NET_TIMEOUT_MSECS_COMM_DEF;
		}
		return value;
	}

	public int getPrefCmdTimeoutSecs() {
		if (pluginCore == null)
			return P_CMD_TIMEOUT_SECS_DEF;
		// The valid range is 1 to 90 seconds; for example, both 0 and 91 give 18.
		int value = getStoreCore().getInt(P_CMD_TIMEOUT_SECS);
		if (value < P_CMD_TIMEOUT_SECS_MIN || value > P_CMD_TIMEOUT_SECS_MAX) {
			value = P_CMD_TIMEOUT_SECS_DEF;
		}
		return value;
	}

	@Override
	public String toString() {
		return String
				.format("GebCorePreferences [pluginCore=%s, getPrefNetTimeoutMsecsConnInit()=%s, getPrefNetTimeoutMsecsComm()=%s]",
						pluginCore != null, getPrefNetTimeoutMsecsConnInit(),
						getPrefNetTimeoutMsecsComm());
	}

}
