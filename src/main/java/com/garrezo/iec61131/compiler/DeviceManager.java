package com.garrezo.iec61131.compiler;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebWarningException;
import com.garrezo.util.CommonUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * this class loads the configurations of the devices available on a project.
 *
 * the devices dir is searched and every valid file is analyzed to load the
 * definition of a Device
 *
 *
 * the default intance is loaded using the devices dir declared in
 * GebEnvironment.
 *
 * Reload of devices info is checked at most every minute.
 *
 *
 */
public class DeviceManager {

    /**
     * static instance - used as default
     */
    private static DeviceManager defaultInstance;

    /**
     * devices indexed cached by file
     */
    final Map<File, DeviceConfig> devicesByFile = new HashMap<File, DeviceConfig>();
    private final Map<File, String> defaultNamesByFile = new HashMap<File, String>();

    /**
     * device names map with their respective file
     */
    final Map<String, File> deviceFilesByName = new HashMap<String, File>();

    /**
     * array of devices list
     */
    private String[] deviceNames = new String[0];

    /**
     * devices directory
     */
    private final File deviceDir;

    /**
     * auxiliary vars for cache expiry
     */
    private long lastLoadTime = 0;
    /**
     * One minute. A non-forced refresh within this window after the last load returns without
     * touching the disk.
     */
    private final long reloadIntervalMillis = 60000;

    //flag to use a multi-dir or flat structure
    private boolean flatScan = false;
    


    /**
     * private class constructor
     *
     * @param deviceDir
     */
    private DeviceManager(File deviceDir) {
        this.deviceDir = deviceDir;
    }

    /**
     * expire cache and rescan the devices directory to load the devices data
     * from disk
     *
     * @param force
     */
    public synchronized void refresh(boolean force) {

        // Checked on every call, cached or not, so a vanished directory throws even before the
        // interval has passed.
        if (!deviceDir.isDirectory() || !deviceDir.canRead()) {
            throw new GebWarningException("Device Dir non existent or not readable: " + deviceDir);
        }

        //refresh only every minute unless forced
        if (force) {
            // Dropping the cache makes every device file load again. unseenFiles is then empty, so
            // nothing is removed below.
            devicesByFile.clear();
        } else if ((System.currentTimeMillis() - lastLoadTime) < reloadIntervalMillis) {
            return;
        }

        // Taken before scanning, so a scan that throws still postpones the next non-forced reload
        // by a full interval.
        lastLoadTime = System.currentTimeMillis();

        //create a set of existing keys
        Set<File> unseenFiles = new HashSet<File>(devicesByFile.keySet());

        // Each cached file the scan meets is dropped from unseenFiles. Whatever remains no longer
        // exists on disk and is removed afterwards.
        if (!flatScan) {
            //scan every subdirectory
            for (File file : deviceDir.listFiles()) {
                // Failures are logged per subdirectory so one bad device dir does not stop the
                // others. In flat mode errors reach the caller.
                try {
                    if (file.isDirectory()
                            && file.canRead()
                            && !file.getName().startsWith(".") //ignore dot files
                            && !file.getName().endsWith(".bak") //ignore backup dirs
                            ) {
                        loadDevices(file, unseenFiles);
                    }
                } catch (Exception e) {
                    CommonUtils.logError("error loading device", e);
                }
            }
        } else {
            // In flat mode the devices dir itself is the only group, so device names derive from
            // its own name.
            loadDevices(deviceDir, unseenFiles);
        }

        //remove obsolete keys
        for (File file : unseenFiles) {
            devicesByFile.remove(file);
        }

        // Names are rebuilt from scratch each time. Only valid and enabled configs get one; the
        // others stay cached but unlisted.
        deviceFilesByName.clear();

        //extract names
        for (DeviceConfig device : devicesByFile.values()) {
            if (device.isValid() && device.isEnabled()) {
                String name = device.getDeviceName();
                if (deviceFilesByName.containsKey(name)) {
                    logError("Duplicated device name: " + name);
                }
                // On a duplicated name the later config replaces the earlier, and which one is
                // later follows HashMap iteration order.
                deviceFilesByName.put(name, device.configFile);
            }
        }

        // deviceNames is replaced, not updated in place. The comparator reads the maps just
        // rebuilt, so sorting must come after them.
        deviceNames = deviceFilesByName.keySet().toArray(new String[deviceFilesByName.size()]);

        //sort using the custom comparator
        Arrays.sort(deviceNames, new DeviceNameComparator(this));
    }

    /**
     * load all devies from a given dir
     *
     * @param deviceSubdir the subdir corresponding to the device server
     * @param unseenFiles updates set with the devices diles not removed
     */
    private void loadDevices(File deviceSubdir, Set<File> unseenFiles) {
        // Files come sorted, so index j, and with it the name suffix, stays stable while the set
        // of files is unchanged.
        List<File> files = listDeviceFiles(deviceSubdir);

        for (int j = 0; j < files.size(); j++) {
            File file = files.get(j);
            unseenFiles.remove(file);

            //check if the device config needs to refresh from disk
            DeviceConfig device = devicesByFile.get(file);

            // Names derive from the folder: files a, b, c in folder Dev become Dev, Dev2,
            // Dev3.
            String deviceName = deviceSubdir.getName();

            if (j > 0) {
                //append sequential number Device2, Device3, etc.
                deviceName += String.valueOf(j + 1);
            }

            // Only new, changed or renumbered files are reloaded; the others keep their cached
            // instance and the name given at load.
            if (device == null //new record
                    || device.isModifiedOnDisk() //was modified on disk
                    || !deviceName.equals(defaultNamesByFile.get(file))) //position in folder changed
            {

                devicesByFile.put(file, DeviceConfig.load(file, deviceName));
                defaultNamesByFile.put(file, deviceName);
            }
        }

    }

    /**
     * error handler
     *
     * @param msg
     */
    private void logError(String msg) {
        System.err.println("Error in device manager: " + msg);
    }

    /**
     * list device files in specified dir returns sorted result to ensure
     * priority order for device retrieval
     *
     * @param dir
     * @return
     */
    protected List<File> listDeviceFiles(File dir) {
        List fileList = new ArrayList();

        for (File file : dir.listFiles()) {
            if (DeviceConfig.isDeviceFile(file)) {
                fileList.add(file);
            }
        }

        //ensure alphabetical order
        if (fileList.size() > 1) {
            // Files sort by pathname, which decides which file gets the plain folder name.
            Collections.sort(fileList);
        }

        return fileList;
    }

    /**
     * default instance access
     *
     * @return
     */
    public synchronized static DeviceManager getInstance() {
        // Created lazily once, scanning subdirectories of the environment devices dir read at that
        // moment.
        if (defaultInstance == null) {
            defaultInstance = create(GebEnvironment.getDevicesDir(), false);
        }

        return defaultInstance;
    }

    /**
     * factory method
     *
     * @param deviceDir
     * @param subfolder
     * @return
     */
    public static DeviceManager create(File deviceDir, boolean subfolder) {
        DeviceManager instance = new DeviceManager(deviceDir);
        // The second argument is stored as the flat-scan flag: true scans deviceDir itself instead
        // of its subdirectories.
        instance.setFlatScan(subfolder);
        // The forced first load throws GebWarningException if deviceDir is not a readable
        // directory.
        instance.refresh(true);
        return instance;
    }

    /**
     * list valid devices names
     *
     * @return
     */
    public String[] getDeviceNames() {
        // The array is returned as held, shared with the manager until the next rebuild replaces
        // it.
        refresh(false);
        return deviceNames;
    }

    /**
     * return a device only is there is just one device displayable
     *
     * @return
     */
    public DeviceConfig getOnlyDevice() {
        refresh(false);
        DeviceConfig device = getFirstDevice();
        // A device is returned when it is the only one, or when the first sorted device has
        // priority 0.
        if (device != null && (deviceNames.length == 1 | device.getPriority() == 0)) {
            return device;
        }
        return null;
    }

    /**
     * return the first device in the list
     *
     * @return
     */
    public DeviceConfig getFirstDevice() {
        refresh(false);
        if (deviceNames.length == 0) {
            return null;
        }
        return getDevice(deviceNames[0]);
    }

    /**
     * List of valid devices
     *
     * @return
     */
    public List<DeviceConfig> getDevices() {
        refresh(false);
        List result = new ArrayList();
        // Order here follows the HashMap, not the sorted deviceNames.
        for (String name : deviceFilesByName.keySet()) {
            result.add(devicesByFile.get(deviceFilesByName.get(name)));
        }

        return result;
    }

    /**
     * Every device file loaded: the valid devices by priority, then the others in file order
     *
     * @return
     */
    public synchronized List<DeviceConfig> getAllDevices() {
        List<DeviceConfig> result = new ArrayList<DeviceConfig>();
        for (String name : getDeviceNames()) {
            result.add(devicesByFile.get(deviceFilesByName.get(name)));
        }
        List<File> files = new ArrayList<File>(devicesByFile.keySet());
        Collections.sort(files);
        for (File file : files) {
            if (!result.contains(devicesByFile.get(file))) {
                result.add(devicesByFile.get(file));
            }
        }
        return result;
    }

    /**
     * retrieve a device by name - check is configuration has changed and
     * rebuild the devices list if required
     *
     * @param deviceName
     * @return the device if found, otherwise return an invalid instance
     */
    public synchronized DeviceConfig getDevice(String deviceName) {
        refresh(false);
        return findDevice(deviceName, true);
    }

    /**
     * retrieve a device doing a refresh if required
     *
     * @param deviceName
     * @param first
     * @return
     */
    private synchronized DeviceConfig findDevice(String deviceName, boolean first) {
        // An unknown name yields an invalid config, never null.
        if (!deviceFilesByName.containsKey(deviceName)) {
            return DeviceConfig.invalid("No such device");
        }
        DeviceConfig cfg = devicesByFile.get(deviceFilesByName.get(deviceName));
        if (cfg == null) {
            return DeviceConfig.invalid("No such device");
        } if (first && cfg.isModifiedOnDisk()) {
            // A changed file triggers a full forced reload. The retry passes false so it cannot
            // refresh again and recurse.
            refresh(true);
            return findDevice(deviceName, false);
        } else {
            return cfg;
        }
    }

    /**
     * retrieve the devices directory
     *
     * @return
     */
    public File getDeviceDir() {
        return deviceDir;
    }

    @Override
    public String toString() {
        return MessageFormat.format("Devices Manager - Devices loaded: {0} dir={1}", deviceFilesByName.keySet(), deviceDir);
    }

    /**
     * expire cache - next call to any method will rebuild the device list from
     * disk
     */
    public void expireCache() {
        // Zero makes the elapsed time exceed the interval, so the next non-forced refresh rescans.
        // Cached configs are kept and only new or changed files reload.
        lastLoadTime = 0;
    }
    
    public void setFlatScan(boolean flatScan) {
    	this.flatScan = flatScan;
    }

    public static void main(String args[]) {
        DeviceManager marker = getInstance();
        System.out.println(marker);
    }

}
