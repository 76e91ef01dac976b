/*
 * Orders device names for DeviceManager.refresh by resolving each name through the manager's
 * name-to-file and file-to-config maps, then comparing the configs by priority and name.
 */
package com.garrezo.iec61131.compiler;

import java.util.Comparator;

/**
 * comparator to sort devices according priority
 *
 */
class DeviceNameComparator implements Comparator {

    final DeviceManager manager;

    DeviceNameComparator(DeviceManager manager) {
        this.manager = manager;
    }


    public int compareDevices(String deviceName1, String deviceName2) {
        // Refresh sorts only names it has just put in deviceFilesByName, so both lookups find a
        // loaded config.
        DeviceConfig dev1 = manager.devicesByFile.get(manager.deviceFilesByName.get(deviceName1));
        DeviceConfig dev2 = manager.devicesByFile.get(manager.deviceFilesByName.get(deviceName2));

        return dev1.comparePriorityAndName(dev2);

    }

    @Override
    public int compare(Object o1, Object o2) {
        String deviceName1 = (String) o1;
        String deviceName2 = (String) o2;
        return compareDevices(deviceName1, deviceName2);
     
    }

}
