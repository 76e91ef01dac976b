/*
 * Loads one device from a properties file into a configuration. It normalises keys, reads name,
 * enabled flag, description, priority, charset and the 64-bit option, builds a CompilerConfig, and
 * parses the ioaddress ranges into VariableDescriptors grouped by address type code. Any exception
 * while loading is caught: the object stays invalid, with a null device name and the exception
 * message, instead of the error reaching the caller. Address queries search those grouped ranges,
 * getSignature caches a signature check for a time that depends on its last result, and devices
 * order by priority, then name.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;
import com.garrezo.iec61131.variable.IecAddress;
import com.garrezo.iec61131.variable.VariableDescriptor;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.LicenceManager;
import com.garrezo.util.OemData;
import com.garrezo.util.PropertyTree;
import com.garrezo.util.StringUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * PLC device configuration, loaded from a device properties file.
 *
 */
public class DeviceConfig implements Comparable {

    private static final String  NAME_PROPERTY        = "name";
    private static final String  ENABLED_PROPERTY     = "enabled";
    private static final String  DESCRIPTION_PROPERTY = "description";
    private static final String  PRIORITY_PROPERTY    = "priority";

    private static final String  DISALLOW_INT64_PROPERTY  = "option.disallow_int64";
    private static final String  CHARSET_PROPERTY         = "option.charset";
    private static final String  HELPER_CLASS_PROPERTY    = "binary.helper.class";

    private static final String IO_ADDRESS_PROPERTY = "ioaddress";

    private static final Charset DEFAULT_CHARSET = StringUtils.utf8;

    private static final Pattern DEVICE_FILE_PATTERN = Pattern.compile("device.*\\.properties");


    private final File           directory;        // containing directory of the config file
    public final File           configFile;

    private final String         deviceName;
    private String               description;
    /**
     * Lower values sort first in compareTo; 1000 stays when the property is missing or not a
     * number.
     */
    private int                  priority      = 1000;
    private boolean              enabled       = true;

    private boolean                valid;
    private boolean                disallowInt64 = false;
    /**
     * Address type code to the configured ranges of that type, in the order the ranges were read;
     * findBinding returns the first that covers.
     */
    private Map<String, List<VariableDescriptor>> addressMap    = new LinkedHashMap<String, List<VariableDescriptor>>();
    private Properties             properties    = new Properties();
    private PropertyTree           settings      = new PropertyTree();
    /**
     * Timestamp of the file at load time, compared by isModifiedOnDisk.
     */
    private long                   lastModified;

    private DeviceSignature signatureCache;
    /**
     * Replaced only by a non-empty option.charset; an unknown charset name throws, which makes the
     * device invalid.
     */
    private Charset         charset = StringUtils.utf8;
    private CompilerConfig ioConfig;
    private String errorMessage = null;


    /**
     * Private Constructor for an invalid device which only holds an error message
     * @param errorMessage
     */
    private DeviceConfig(String errorMessage) {
        // Left invalid with no file or name, so toString shows the message and isUsable rejects
        // it.
        this.valid = false;
        this.errorMessage = errorMessage;
        this.configFile = null;
        this.deviceName = null;
        this.directory = null;
    }

    /**
     * Private Constructor to load properties from file
     * may fail to load and may have a default name
     * @param configFile
     * @param defaultName
     */
    private DeviceConfig(File configFile, String defaultName) {

        // take up parent
        this.directory = configFile != null ? configFile.getParentFile() : null;

        this.configFile    = configFile;
        // 0 when there is no file.
        this.lastModified = (this.configFile != null ? this.configFile.lastModified() : 0);

        // load the properties
        this.valid = false;
        // The name candidate is assigned to the final deviceName in finally. That gives the field
        // exactly one value on every path: defaultName on the early return, the loaded name on
        // success, null after an exception.
        String bad = defaultName;
        try {
            // This early return still runs finally, so the device keeps defaultName but stays
            // invalid with the message "Invalid".
            if (configFile == null || !configFile.canRead()) {
                errorMessage = "Invalid";
                return;
            }

            properties = new Properties();
            Properties realProperties = new Properties();
            // The file itself is always read as UTF-8; option.charset does not change how it is
            // parsed.
            try (Reader reader = new InputStreamReader(new FileInputStream(configFile), DEFAULT_CHARSET)) {
                realProperties.load(reader);
                StringUtils.trimValues(realProperties);
            }

            // Each key starting with "%" becomes ioaddress.%N.range=<key>, with N counting from 1
            // in key iteration order; its value is dropped. The ranges loop below then picks these
            // up like explicit ioaddress entries, whose numbers they cannot collide with.
            int ioIndex = 1;
            for (String key : realProperties.stringPropertyNames()) {
                if ( key.startsWith("%")) {
                    properties.put("ioaddress.%"+ioIndex+".range", key);
                    ioIndex++;
                }
                else if ( key.equals("desc")) {
                    // When both desc and description keys exist, whichever the loop reaches later
                    // wins.
                    properties.put(DESCRIPTION_PROPERTY, realProperties.getProperty(key));
                }
                else if ( key.equals("DISALLOW_INT64")) {
                    // A key written as "DISALLOW_INT64=" gives an empty value here, which the
                    // check further down turns into "true".
                    properties.put(DISALLOW_INT64_PROPERTY, realProperties.getProperty(key, "true"));
                }
                else {
                    properties.put(key, realProperties.getProperty(key));
                }
            }
            // The settings tree is built from the normalised keys, so its lookups see description,
            // option.disallow_int64 and the generated ioaddress entries.
            settings = PropertyTree.fromProperties(properties);

            String loadedDeviceName =  settings.lookup( NAME_PROPERTY);
            // A name in the file wins over defaultName; if both are empty, the exception makes the
            // device invalid.
            bad = StringUtils.isEmpty(loadedDeviceName) ? defaultName : loadedDeviceName;
            if (StringUtils.isEmpty(bad)) {
                throw new GebException("name of device is mandatory " + configFile);
            }

            String sEnabled = settings.lookup( ENABLED_PROPERTY);
            if ( sEnabled != null) {
                // enabled changes only when the key is present; any other value, such as "no" or
                // "2", disables the device.
                enabled = ((sEnabled.equalsIgnoreCase("true"))  ||
                           (sEnabled.equalsIgnoreCase("on"))    ||
                           (sEnabled.equalsIgnoreCase("yes"))   ||
                           (sEnabled.equalsIgnoreCase("1")));
            }

            description = properties.getProperty(DESCRIPTION_PROPERTY, "(no description)");

            try {
                // On a parse failure the assignment never happens, so "high" leaves priority at
                // 1000.
                priority = Integer.parseInt(properties.getProperty(PRIORITY_PROPERTY, "1000").trim());
            }
            catch (Exception e) {}

            String disallowInt64Str = properties.getProperty(DISALLOW_INT64_PROPERTY, "false");
            String charsetName = properties.getProperty(CHARSET_PROPERTY);

            if (StringUtils.isNotEmpty(charsetName)) {
                charset = Charset.forName(charsetName);
            }

            // A present but empty option means true, while a missing option defaults to "false".
            if (StringUtils.isEmpty(disallowInt64Str)) {
                disallowInt64Str = "true";
            }
            this.disallowInt64 = CommonUtils.isTruthy(disallowInt64Str);

            if (disallowInt64) {
                CommonUtils.log("64 bits integer disallowed for this device");
            }

            // CompilerConfig receives the normalised properties, not the raw file contents.
            this.ioConfig = new CompilerConfig(directory, properties);

            PropertyTree ranges = (PropertyTree) settings.getChildren().get(IO_ADDRESS_PROPERTY);

            if ( ranges != null) {
                for (String childNn : ranges.getChildNames()) {

                    PropertyTree pt = (PropertyTree) ranges.getChildren().get(childNn);
                    // The range value is preferred, and address is the fallback.
                    String range = pt.getChildValue("range");
                    if ( range == null) {
                        range = pt.getChildValue("address");
                    }

                    String key = pt.key;
                    String desc = pt.getChildValue("comment");

                    // Lenient: a range ending with '.' covers sub-addresses 1-99
                    if (range.endsWith(".")) {
                    	// For example, "%IX1." becomes "%IX1.1-99".
                    	range = range + "1-99";
                    }

                    IecAddress bindingAddr = IecAddress.parse(range, true);
                    VariableDescriptor bb = new VariableDescriptor(bindingAddr);

                    // Ranges are grouped by their type code so that findBinding only scans ranges
                    // of the queried address's type.
                    if (!this.addressMap.containsKey(bindingAddr.typeCode)) {
                        addressMap.put(bindingAddr.typeCode, new ArrayList<VariableDescriptor>());
                    }
                    this.addressMap.get(bindingAddr.typeCode).add(bb);

                    if (StringUtils.isNotEmpty(desc)) {
                        bb.setComment(desc);
                    }

                    // The throw is caught below, so one bad range makes the whole device invalid.
                    if (bindingAddr.hasError()) {
                        throw new GebException("Bad Directly Represented Variable spec: " + range + " "
                                                + bindingAddr.getErrorMessage() + " (" + key + ")");
                    }
                }
            }
            // Reached only when every step above succeeded.
            this.valid = true;
        }
        catch (Exception e) {
            // The name is cleared so that a failed load does not present itself under a device
            // name.
            bad = null;
            CommonUtils.logError("error loading device from " + directory, e);
            errorMessage = e.getMessage();
            this.valid = false;
        }
        finally {
            this.deviceName = bad;
        }
    }

    /**
     * Never throws for load failures; callers must check isValid or isUsable.
     */
    static public DeviceConfig load(File dev, String defaultName) {
        return new DeviceConfig(dev, defaultName);
    }

    static public DeviceConfig invalid(String errorMessage) {
        // A null message becomes "invalid", so toString always has text to show.
        return new DeviceConfig(errorMessage == null ? "invalid" : errorMessage);
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Looks only at ranges with the same type code and returns the first whose covers accepts
     * addr. It returns null when no range of that type exists or none covers the address.
     */
    public VariableDescriptor findBinding(IecAddress addr) {

        if ( ! this.addressMap.containsKey(addr.typeCode)) {
            return null;
        }
        for(VariableDescriptor b : this.addressMap.get(addr.typeCode) ) {
            if ( b.covers(addr)) {
                return b;
            }
        }

        return null;
    }

    public boolean isMapped(IecAddress addr) {
        return (findBinding(addr) != null);
    }


    public boolean isInputMapped(IecAddress addr) {
        VariableDescriptor b = findBinding(addr);
        // The readable flag is taken from the configured range's address, not from addr.
        return (b != null && b.address.isReadable());
    }

    public boolean isOutputMapped(IecAddress addr) {
        VariableDescriptor b = findBinding(addr);
        return (b != null && b.address.isWritable());
    }

    @Override
    public String toString() {
        return isValid() ? getDeviceName() : (" Invalid dev spec - " + errorMessage );
    }


    /**
     * Return a pretty string description of configuration
     * @return String
     */
    public String describe() {

        if (!isValid()) {
            return "BAD DEVICE";
        }

        StringBuilder sb = new StringBuilder();

        sb.append("DeviceName: ").append(getDeviceName()).append("\n");
        // description is never null for a valid device, because loading defaults it.
        sb.append(description).append("\n");
        sb.append("Enabled: ").append(isEnabled()).append("\n");

        sb.append("Priority: ").append(priority).append("\n");

        sb.append("Mapped IO addresses:\n");
        // Ranges are listed grouped by type code, in the order each type was first seen.
        for(List<VariableDescriptor> bbl  : addressMap.values() ) {
            for(VariableDescriptor bb : bbl) {
                sb.append("  ").append(bb.describe() ).append("\n");
            }
        }
        sb.append("Config file: ").append(this.configFile !=null ? this.configFile.toString() : "NA").append("\n");
        sb.append("\n");
        return sb.toString();
    }


    /**
     * Returns true if this a device file
     * - exists
     * - readable
     * - device.*.properties
     * @param file   The file to be checked
     * @return boolean
     */
    public static boolean isDeviceFile(File file) {
        // The pattern must match the whole name: "device.properties" and "device_plc.properties"
        // match, while "mydevice.properties" does not.
        return ( file != null &&
                 file.isFile() &&
                 file.canRead() &&
                 DEVICE_FILE_PATTERN.matcher(file.getName()).matches());
    }

    public boolean isDisallowInt64() {
        return disallowInt64;
    }

    public Charset getCharset() {
        return charset;
    }

    public CompilerConfig getIoConfig() {
        return ioConfig;
    }

    public Properties getProperties() {
        return properties;
    }

    public PropertyTree getSettings() {
        return settings;
    }

    public File getDirectory() {
        return directory;
    }

    public String getHelperClass() {
        return properties.getProperty(HELPER_CLASS_PROPERTY);
    }

    public ActionMode getDefaultBinding() {
        // The transfer mode comes from the CompilerConfig built during load.
        return this.ioConfig.getTransferMode();
    }
    
    public ActionMode getBinding(boolean input) {
        // Reports the compiler mode for inputs when input is true and for outputs otherwise.
        return this.ioConfig.getCompilerMode(input);
    }

    public ActionMode getBindingOf(boolean input) {
        return this.ioConfig.getCompilerMode(input);
    }

    public boolean isModifiedOnDisk() {
        // A file that is missing or unreadable counts as unmodified.
        if ( this.configFile == null || ! this.configFile.canRead() ) {
            return false;
        }
        // Only a timestamp newer than the one taken at load counts as a change.
        if ( this.configFile.lastModified() > this.lastModified) {
            return true;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isValid() {
        return valid;
    }

    public CompilerConfig getIoConfiguration() {
        return ioConfig;
    }

    public long getLastModified() {
        return lastModified;
    }

    public File getSignatureFile() {
        // Only a trailing "properties" is replaced: "device_x.properties" gives "device_x.sig" in
        // the same directory.
        String name = this.configFile.getName().toString().replaceAll("properties$", "sig");
        return new File(directory, name);
    }

    /**
     * Synchronized so that concurrent callers share one cached check. A passed check is reused for
     * 5 minutes, a signed but failed one for 1 minute, and an unsigned one for 3 minutes; for
     * example, an OK result 6 minutes old (360000 > 300000 ms) is checked again.
     */
    public synchronized DeviceSignature getSignature() {
        boolean refresh = false;
        if ( this.signatureCache == null) {
            refresh = true;
        }
        else {
            if ( signatureCache.isOk()){
                refresh =  (signatureCache.getAgeMillis() > (5*60*1000L));
            }
            else if (signatureCache.isSigned()){
                refresh =  (signatureCache.getAgeMillis() > (1*60*1000L));
            }
            else {
                refresh =  (signatureCache.getAgeMillis() > (3*60*1000L));
            }
        }
        if ( refresh) {
            // The check is made with the current OEM id, version prefix and licence mode, so
            // changes to any of these are seen at the next refresh.
            this.signatureCache = DeviceSignature.check(
                this,
                OemData.getCached().getOemId(true),
                GebEnvironment.getVersionPrefix(),
                LicenceManager.getInstance().getMode());
        }
        return this.signatureCache;
    }

    /**
     * Invalid and disabled devices are both rejected, and so is null.
     */
    public static boolean isUsable(DeviceConfig config) {
        return (config != null &&
                config.isValid() &&
                config.isEnabled());
    }

    /**
     * Used for device signature
     * @param config  The device to verify
     * @return null if OK, otherwise an error message
     */
    public static String getStatusError(DeviceConfig config) {
        if ( ! isUsable(config)) {
            return "Invalid or disabled";
        }
        // Only reached for usable devices, so the signature check always has a loaded config.
        DeviceSignature statusSignature = config.getSignature();

        if ( ! statusSignature.isOk()) {
            return statusSignature.getErrorMessage();
        }

        return null;
    }

    public static String markModified(String str) {
        return str + " *";
    }

    public static boolean isModified(String str) {
        return str.endsWith(" *");
    }

    public static String stripModifiedMarker(String str) {
        int ol = str.length();
        // Drops the last two characters whenever the second-to-last is a space: "Dev *" becomes
        // "Dev". Strings of length 2 or less are returned unchanged.
        if ( ol > 2 && str.charAt(ol-2)==' ') {
            str = str.substring(0, ol-2);
        }
        return str;
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriorityAndName(DeviceConfig another) {
        // Ascending priority first; names break ties.
        int mainCompare = Integer.compare(this.priority, another.priority);
        if (mainCompare != 0) {
            return mainCompare;
        }
        return this.deviceName.compareTo(another.deviceName);
    }

    @Override
    public int compareTo(Object another) {
        // Any object that is not a DeviceConfig throws ClassCastException.
        return comparePriorityAndName((DeviceConfig)another);
    }
}
