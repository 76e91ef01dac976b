/*
 * Finds libraries as readable zip files or directories in a shared lib directory and in each
 * requested project's device lib directory, and keeps them in id-keyed maps sorted by Library's
 * natural order. Each lookup triggers a reload, which is skipped when the same project list was
 * loaded within the reload interval, so results can be up to that old. Reload and lookup are
 * synchronized on the loader.
 */
package com.garrezo.iec61131.compiler;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

import com.garrezo.core.GebEnvironment;
import com.garrezo.iec61131.Library;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

public class LibraryLoader {
	

	private static LibraryLoader instance;

	public final File projectFile;

	private final File libDir;
	private long lastLoadTime = 0;
	LinkedHashMap<String, Library> globalLibs = new LinkedHashMap<>();
	HashMap<String, LinkedHashMap<String, Library>> projectLibs = new HashMap<>();

	/**
	 * In milliseconds, so a repeated request for the same projects within 50 seconds reuses the
	 * existing maps.
	 */
	private final long RELOAD_INTERVAL = 50_000;

	private LibraryLoader(File projectFile) {

		// The lib directory sits in the parent directory of the given file.
		libDir = new File(projectFile.getParent(), libDirName);

		this.projectFile = projectFile;

	}

	private final String libDirName = "lib";
	private String loadedKey;

	private synchronized void reload(boolean force, String... projects) {

		// The key is the plain concatenation of the project names. A null name contributes "null".
		String key = "";
		for (String s2 : projects)
			key += s2;

		try {
			// skip reloading the same projects within the reload interval
			if (!force) {
				// On the first call lastLoadTime is 0, so the elapsed time exceeds the interval
				// and the still-null loadedKey is never compared.
				if (System.currentTimeMillis() - lastLoadTime < RELOAD_INTERVAL) {
					if (loadedKey.equals(key))
						return;

				}
			}

			loadedKey = key;

			lastLoadTime = System.currentTimeMillis();

			// Both maps are rebuilt from scratch, so libraries of projects missing from this
			// request are dropped.
			globalLibs.clear();
			scanDirectory(libDir, null);

			projectLibs.clear();

			DeviceManager dm = DeviceManager.getInstance();
			for (String projectName : projects) {
				if (!StringUtils.isNotEmpty(projectName))
					continue;
				// Empty names are skipped, and only usable devices are scanned, each in the lib
				// folder of its own directory.
				if (DeviceConfig.isUsable(dm.getDevice(projectName))) {
					scanDirectory(new File(dm.getDevice(projectName).getDirectory(), libDirName), projectName);
				}
			}

			sortLibraries();

		} catch (Exception e) {
			CommonUtils.logError("Error loading libraries", e);
		}

	}

	private void scanDirectory(File dir, String projectName) {
		if (!dir.isDirectory())
			return;
		for (File f : dir.listFiles())
			if (f.canRead() && (f.getName().toLowerCase().endsWith(".zip") || f.isDirectory())) {
				register(new Library(f, projectName), projectName);
			}
	}

	private void sortLibraries() {
		sortByValue(globalLibs);
		for (LinkedHashMap<String, Library> items : projectLibs.values()) {
			sortByValue(items);
		}
	}

	private void sortByValue(LinkedHashMap<String, Library> items) {
		if (items.size() < 2)
			return;
		// Entries are reordered by Library's natural order and put back into the same map. The
		// keys are already unique, so the merge function is never called.
		Map<String, Library> sorted = items.entrySet().stream().sorted(Map.Entry.comparingByValue()).collect(Collectors
				.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
		items.clear();
		items.putAll(sorted);
	}

	private void register(Library l, String projectName) {
		if (!l.isValid())
			return;
		// Libraries without a project go to the global map. A later library with the same id
		// replaces the earlier one.
		if (StringUtils.isEmpty(projectName)) {
			globalLibs.put(l.id, l);

		} else {
			if (!projectLibs.containsKey(projectName))
				projectLibs.put(projectName, new LinkedHashMap<>());
			projectLibs.get(projectName).put(l.id, l);
		}

	}

	public synchronized LinkedHashSet<Library> getLibraries(String projectName, boolean global, boolean projectLibs) {

		reload(false, projectName);
		LinkedHashSet<Library> result = new LinkedHashSet<>();

		if (global)
			result.addAll(globalLibs.values());

		// Project libraries come after the global ones, and the set skips any entry equal to one
		// already added.
		if (projectLibs && StringUtils.isNotEmpty(projectName) && this.projectLibs.containsKey(projectName)) {
			result.addAll(this.projectLibs.get(projectName).values());
		}

		return result;
	}

	public LinkedHashSet<Library> getLibraries(String projectName) {
		return getLibraries(projectName, true, true);
	}

	// lazily created singleton
	public synchronized static LibraryLoader getInstance() {
		if (instance == null) {
			instance = new LibraryLoader(GebEnvironment.getDevicesDir());
		}
		return instance;
	}

	public static LibraryLoader create(File projectFile) {
		return new LibraryLoader(projectFile);
	}

	public static void main(String[] args) {

		LibraryLoader loader = LibraryLoader.getInstance();
		System.out.println(loader.getLibraries(null));
	}

}
