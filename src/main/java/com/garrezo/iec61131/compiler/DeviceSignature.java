package com.garrezo.iec61131.compiler;

import com.garrezo.core.GebEnvironment;
import com.garrezo.util.CryptoUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.LicenceMode;
import com.garrezo.util.StringUtils;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * DeviceSignature (aka Digital Signature of a Device)
 *
 * A Device Digital Signature holds info about a Device and is stored on disk.
 * It contains a list of a files which constitute one device,  a digital signature which helps to
 * verify the device and a couple of other pieces of data as are OEM ID  and GEB version.
 * The signature can be verified by the public key. The signature file itself is not part
 * of the files digested in the signature.
 *
 */
public class DeviceSignature {

    /**
     * Base 64 signature
     */
    String signature = "?";

    /**
     * The file holding the properties - always one in a device
     */
    String propertiesFileName = "";

    /**
     * The device name
     */
    String deviceName = "";

    /**
     * IDE version used for signing
     */
    String gebVersion = "0.0.0";


    /**
     * OEM id used for signing
     */
    String oemId = "";

    /**
     * File names of the device
     */
    String[] files = {};

    /**
     * Instant when the signature has been checked
     * -1 if never checked
     */
    transient long signedAt = -1;

    /**
     * True when the licence mode needs no signature. Status is then OK although nothing was
     * verified.
     */
    transient boolean skipped;
    /**
     * Result of the verification
     */
    transient SignatureStatus status;

    /**
     * If verification failed this message is present
     */
    transient String errorMessage = null;


    public String getSignature() {
        return signature;
    }

    public String getPropertiesFileName() {
        return propertiesFileName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getGebVersion() {
        return gebVersion;
    }

    public String[] getFiles() {
        return files;
    }

    public long getSignedAt() {
        return signedAt;
    }

    public boolean isOk() {
        return status == SignatureStatus.OK;
    }

    public boolean isDeviceNameBlank() {
        return StringUtils.isEmpty(deviceName);
    }

    /**
     *
     * @return returns true if the signature file exists
     */
    public boolean isSigned() {
        // Also true while status is still null, e.g. on a fresh instance.
        return (status != SignatureStatus.NOT_SIGNED);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getAgeMillis() {
        // Very large when signedAt is still -1, so such a cache entry is always stale.
        return (System.currentTimeMillis() - signedAt);
    }

    /**
     * Calculate the signature using the private key and populate the signature field
     *
     * @param key - Private key
     */
    public void sign(DeviceConfig device, PrivateKey key) {
        // A null key is not an error. It stores the placeholder "X" with NOT_SIGNED. Any other
        // failure is rethrown unchecked.
        try {
            if ( key != null) {
                Signature signature = CryptoUtils.createSigner(key);
                updateSignature(signature, device);
                this.signature = CryptoUtils.toBase64(signature.sign());
                this.status = SignatureStatus.OK;
            }
            else {
                this.signature = "X";
                this.status = SignatureStatus.NOT_SIGNED;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     *
     * @param key PublicKey
     * @return true if verified Ok
     *         false if not
     */
    public boolean verify(DeviceConfig device, PublicKey key) {
        // Decoding or file read failures surface as RuntimeException; check() reports them as
        // MALFORMED.
        try {
            Signature c = CryptoUtils.createVerifier(key);
            updateSignature(c, device);
            return c.verify(CryptoUtils.fromBase64(this.signature));
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Update signature object with the contents of the files
     * NOTE1: The propertyFileName is part of the digest. The itself signature file does not.
     * NOTE2: together with the propertyFilename also the propertyFile but also the DeviceName, the GebVersion, and the oemid
     *        is part of  the digest.
     * @param signature
     * @param device
     * @throws SignatureException
     */
    private void updateSignature(Signature signature, DeviceConfig device) throws SignatureException {
        // Signer and verifier must feed the same bytes in the same order: name, properties file
        // name, version, OEM id, then each file's name followed by its content. Changing this
        // order or encoding breaks every existing signature.
        signature.update(deviceName.getBytes(StringUtils.utf8));
        signature.update(propertiesFileName.getBytes(StringUtils.utf8));
        signature.update(gebVersion.getBytes(StringUtils.utf8));
        signature.update(oemId.getBytes(StringUtils.utf8));
        for(String fn : listFiles(device) ) {
            signature.update(fn.getBytes(StringUtils.utf8));
            File devFile = fileOf(fn, device);
            // An unreadable listed file aborts signing or verification.
            if (!devFile.canRead()) {
                throw new RuntimeException("Cannot read file " + devFile);
            }
            signature.update(FileUtil.readFileBytes(devFile));
        }
    }


    /**
     * Returns the list of files of the device together with the properties file
     * @param device DeviceConfig Device
     * @return list of file names  (without path)
     */
    private List<String> listFiles(DeviceConfig device) {
        List<String> retv = new ArrayList<String>();
        // The properties file always comes first, then the stored files in their stored order.
        retv.add(propertiesFileName);
        for(String fn : files) {
            retv.add(fn);
        }
        return retv;
    }

    /**
     *  Returns a file of the device
     *  @param name        File name
     *  @param device      Device
     *  @return            File
     */
    private File fileOf(String name, DeviceConfig device) {
        // Names are resolved relative to the device directory.
        return new File(device.getDirectory(), name);
    }


    /**
     * Write the signature metadata into the signature file of the device
     * @param device - The device
     * @return - File the signature file
     */
    private File signatureFileOf(DeviceConfig device) {
        return writeMetadata(device, device.getSignatureFile());
    }


    /**
     * Write the properties describing the signature metadata into a file
     * @param device - The device
     * @param f - The file to write
     * @return - File the filled file
     */
    private File writeMetadata(DeviceConfig device, File f) {
        CryptoUtils.saveProperties(f, toProperties());
        return f;
    }

    private Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("devname",             deviceName);
        p.setProperty("propertiesFileName",  this.propertiesFileName);
        p.setProperty("gebversion",          this.gebVersion);
        p.setProperty("oemid",               this.oemId);
        // Joined with ',' and split on ',' in readProperties, so a file name must not contain a
        // comma.
        p.setProperty("files",               String.valueOf(StringUtils.joinArray(',', files)));
        p.setProperty("signature",           signature);
        return p;
    }


    /**
     * Read properties from the signature file of the device
     * @param device - The device
     */
    private void readProperties(DeviceConfig device) {
        Properties p = new Properties();
        CryptoUtils.loadProperties(device.getSignatureFile(), p);
        // A missing key keeps the current field value, which on a fresh instance is the default.
        this.deviceName             =  p.getProperty("devname",deviceName);
        this.propertiesFileName     = p.getProperty("propertiesFileName",this.propertiesFileName);
        this.gebVersion             =  p.getProperty("gebversion", this.gebVersion);
        this.oemId                  =  p.getProperty("oemid", this.oemId);
        this.files                  =  StringUtils.splitOn(p.getProperty("files",""),',').toArray(this.files);
        this.signature              =  p.getProperty("signature", this.signature);
    }


    /**
     * Creates and writes the signature of a device, then checks it again
     *
     * @param device
     * @param oemid
     * @param files
     * @param privateKey
     */
    public static void create(
            DeviceConfig device,
            String oemid,
            String[] files,
            PrivateKey privateKey) {
        DeviceSignature signature = new DeviceSignature();

        signature.propertiesFileName  = device.configFile.getName();
        signature.deviceName = device.getDeviceName();
        signature.gebVersion = GebEnvironment.getVersionPrefix();
        signature.oemId =  oemid;
        signature.files =  files;

        // Sign first so the written metadata carries the new signature. It is then re-read and
        // checked with LicenceMode.STUDENT.
        signature.sign(device, privateKey);
        signature.signatureFileOf(device);

        System.out.println("Created at " + device.getSignatureFile());
        System.out.println(signature);

        DeviceSignature r = DeviceSignature.check(device, oemid, signature.gebVersion, LicenceMode.STUDENT);
        if ( r.isOk()) {
           System.out.println("read ok");
        }
        else {
            System.out.println("read wrong " + r.getErrorMessage());
        }
        System.out.println(r);
    }


    public static File recreateSignature(
            DeviceConfig device,
            String oemId,
            PrivateKey privateKey,
            boolean mustBeSigned,
            String gebVersion) throws IOException {

        // A key is required only when mustBeSigned. Without one, sign() writes the "X"
        // placeholder.
        if ( (mustBeSigned) && (privateKey == null)) {
            throw new RuntimeException("No private key given, sig required " + device.getDeviceName());
        }

        // This may be the device's cached result, which can be minutes old.
        DeviceSignature existingSignature = device.getSignature();
        if ( ! existingSignature.isSigned() ) {
            if (mustBeSigned) {
                throw new RuntimeException("Signature file not found "  + device.getSignatureFile());
            }
            else {
                System.out.println("Device " + device.getDeviceName() + " not signed (.sig absent) - ok");
                return null;
            }
        }
        // An empty oemId keeps the one from the existing signature.
        oemId = StringUtils.isEmpty(oemId) ? existingSignature.oemId : oemId;

        // The old metadata is saved to a temp file before the signature file is overwritten.
        Path p = Files.createTempFile("backup_"+ device.getDeviceName() +"_" +device.getSignatureFile().getName(), ".bak");
        existingSignature.writeMetadata(device, p.toFile());

        DeviceSignature signature = new DeviceSignature();

        signature.propertiesFileName  = existingSignature.propertiesFileName;
        signature.deviceName          = existingSignature.deviceName;
        signature.files               = existingSignature.files;
        signature.gebVersion          = gebVersion;

        // "0.0.0" is the field default, so it means no real version was given.
        if (StringUtils.isEmpty(signature.gebVersion) || signature.gebVersion.equals("0.0.0")) {
            throw new RuntimeException("No version?");
        }

        signature.oemId =  oemId;
        signature.sign(device, privateKey);
        File f = signature.signatureFileOf(device);

        System.out.println("Recreated at " + device.getSignatureFile() + " backup: " + p);
        System.out.println(signature);

        DeviceSignature r = DeviceSignature.check(device, oemId, signature.gebVersion, LicenceMode.STUDENT);
        if ( r.isOk()) {
           System.out.println("checked ok");
           System.out.println(r);
        }
        else {
          // The new file is already written at this point. The backup path was printed above.
          throw new RuntimeException("read wrong " + r.getErrorMessage() + " dev:" + device.getSignatureFile());
        }
        return f;
    }


    /**
     * Does the signature verification of a device.
     * The signature file must exist and be well formed, match the given IDE version and OEM id,
     * match the device and verify against the public key.
     * The check is skipped when the licence mode does not require it.
     */
    static public DeviceSignature check(DeviceConfig device, String oemId, String gebVersion, LicenceMode mode) {
        // Checks run in order: licence skip, file present, non-blank name, IDE version, OEM id,
        // device name and properties file name, then the cryptographic verify. The first failing
        // check returns.
        DeviceSignature retv = new DeviceSignature();
        try {
            retv.status = SignatureStatus.OK;
            retv.skipped = false;
            // check time, which getSignature() uses as the cache age.
            retv.signedAt = System.currentTimeMillis();
            retv.errorMessage = "";
            boolean skipCheck = ( ! mode.requiresSignature());

            if ( skipCheck ) {
                retv.skipped = true;
                return retv;
            }

            if ( ! device.getSignatureFile().canRead()) {
                retv.status = SignatureStatus.NOT_SIGNED;
                retv.errorMessage = "This device has not been digitally signed.";
            }
            else {
                retv.readProperties(device);
                if ( retv.isDeviceNameBlank()) {
                    retv.status = SignatureStatus.MALFORMED;
                    retv.errorMessage = "Digital signature of this device is incorrect.";
                }
            }
            if ( retv.status != SignatureStatus.OK) {
                return retv;
            }

            // A null gebVersion or oemId skips that comparison.
            if (gebVersion != null && ! gebVersion.equals(retv.gebVersion)) {
                retv.status = SignatureStatus.BAD_VERSION;
                retv.errorMessage = "This device has been signed for other version of the IDE. ";
            }
            else if (oemId != null && ! oemId.equals(retv.oemId)) {
                retv.status = SignatureStatus.BAD_OEM;
                // The OEM id "GEB" gets the student-version message.
                retv.errorMessage = "GEB".equals(oemId) ?
                          "This device is not signed to work with Student version of GEB IDE" :
                          "This device is not signed to work with this OEM (" + oemId + ")";
            }
            if ( retv.status != SignatureStatus.OK) {
                return retv;
            }

            retv.checkDevice(device);

            if (retv.status == SignatureStatus.OK) {
                if ( ! retv.verify(device, CryptoUtils.getPublicKey())) {
                    retv.status = SignatureStatus.BAD_DIGEST;
                    retv.errorMessage = "Digital signature verification of device failed. Probably some files were modified";
                }
            }

            return retv;
        }
        catch (Exception e) {
            // Any exception, including unreadable files or bad Base64, is reported as MALFORMED.
            retv.status = SignatureStatus.MALFORMED;
            retv.errorMessage = "Digital signature verification of device failed : " + e.getMessage();
            return retv;
        }
    }


    private void checkDevice(DeviceConfig device) {

        // Both checks run. If both fail, the properties file message wins.
        if (! deviceName.equals(device.getDeviceName())) {
            status = SignatureStatus.OTHER_ERROR;
            errorMessage = "Digital signature error : incompatible device name : "
                        + deviceName + "/" + device.getDeviceName();
        }

        if (! propertiesFileName.equals(device.configFile.getName())) {
            status = SignatureStatus.OTHER_ERROR;
            errorMessage = "Digital signature error : Bad properties file name : "
                        + propertiesFileName + "/" + device.configFile.getName();
        }
    }

    public static String disabledMessage(String errorMessage) {
        // No error message gives an empty string.
        if ( errorMessage == null) {
            return "";
        }
        return ("The selected device is disabled. Only properly digitally signed devices are allowed." + " (" + errorMessage + ")" );
    }
}
