/*
 * Holds the process-wide licence state: the loaded Licence wrapped in a LicenceSession bound to
 * this host's device id, and the LicenceMode derived from it. The constructor loads the default
 * licence and computes the mode. refreshLicence(true) reloads from the default location and
 * recomputes the mode only when the licence changed. validateDevice then uses the mode to decide
 * whether a device configuration must also pass its status check.
 */
package com.garrezo.util;

import com.garrezo.core.GebEnvironment;
import com.garrezo.iec61131.compiler.DeviceConfig;

/**
 * This class is responsible to read the available licence, verify the licences, and manage the operation mode of the software.
 */
public class LicenceManager {
    private final OemData environment;
    private final String deviceId;
    private LicenceSession licenceHolder;
    private LicenceMode mode  = LicenceMode.STUDENT;
    private String modeDescription;
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static LicenceManager instance;
    /**
     * Stays -1 until updateMode runs; afterwards it holds the time in milliseconds of the last
     * mode computation.
     */
    private long lastChecked= -1;

    /**
     * Private constructor (this is a singleton)
     */
    private LicenceManager() {
        this.environment= OemData.getCached();
        this.deviceId=GebEnvironment.getVersion2();
        this.licenceHolder= new LicenceSession(Licence.loadDefault(),this.deviceId);
        
        updateMode();
    }

    public static LicenceManager getInstance() {
        if(instance==null) {
            instance= new LicenceManager();
        }
        return instance;
    }
    


    /**
     * With forceReload false, this only returns the current licence, which is what lets updateMode
     * call it without recursion. With true, a reloaded licence that is not equal to the current
     * one replaces the session and the mode is recomputed; mode is null only until updateMode sets
     * it again.
     */
    public Licence refreshLicence(boolean forceReload) {
        Licence licence= getLicenceHolder().getLicence();
        if(forceReload ) {
            Licence licence2= Licence.loadDefault();
            if(!licence2.equals(licence)) {
                this.licenceHolder = new LicenceSession(licence2,this.deviceId);
                mode=null;
                licence=licence2;
                updateMode();
            }
        }
        return licence;
    }

    public LicenceSession getLicenceHolder() {
        return this.licenceHolder;
    }
    /**
     * This environment allows the download of code into ALL devices
     */
    public boolean allowsAllDevices() {
        return true;
    }
    
    /**
     * This environment has limits
     */
    public boolean hasLimits() {
        return false;
    }

    /**
     * Identifier of the host (computer)
     */
    public String getHostId() {
        return getEnvironment().getOemId(true);
    }
    

    /**
     * OEM data of this environment
     */
    public OemData getEnvironment() {
        return environment;
    }
    
    public boolean isLicensed() {
        return !getLicenceHolder().getLicence().isEmpty();
    }
    
    public boolean isProfessional() {
        if(getLicenceHolder().getLicence().getType()==LicenceType.PROFESSIONAL) {
            return true;
        } else {
            return false;
        }
    }

    public LicenceMode getMode() {
        return mode;
    }

    /**
     * The key is parsed, but nothing here stores it. Success is judged by reloading the default
     * licence and comparing it with the parsed one, and a mismatch is only logged, not thrown.
     */
    public void installLicence(String licenceKey) {
        Licence newLicence= Licence.fromKey(licenceKey);
        newLicence.isValid();
        Licence currentLicence= refreshLicence(true);
        boolean ok=currentLicence.equals(newLicence);
        if(!ok) {
            CommonUtils.log((Object) "Reloading of licence failed?");
        }
    }

    public String getModeDescription() {
        return modeDescription;
    }
    
    /**
     * Returns true if current activation/data store is locked
     */
    public boolean isLocked() {
        return false;
    }

    /**
     * The mode is reset to STUDENT with an empty description before the switch, so the default
     * branch leaves exactly that. For example, an EMPTY licence in the default environment gives
     * STUDENT with "Student mode (No licence)", and the same licence with non-default OEM data
     * gives OEM with "OEM mode (No licence)".
     */
    public void updateMode() {
        this.lastChecked = System.currentTimeMillis();
        Licence licence= refreshLicence(false);
        this.modeDescription= "";
        this.mode=LicenceMode.STUDENT;
        boolean oemMode= !this.environment.isDefault();
        switch(licence.getType()) {
            case ACADEMIC :
            case OEM :
            case UNKNOWN :
            case EMPTY :
            case BAD_FORMED : {
                // Student or OEM mode
                this.mode=(oemMode ? LicenceMode.OEM : LicenceMode.STUDENT);
                this.modeDescription= (this.mode==LicenceMode.STUDENT ? "Student mode" : "OEM mode");
                if(licence.getType()==LicenceType.EMPTY) {
                    this.modeDescription+=" (No licence)";
                } 
                if(licence.getType()==LicenceType.BAD_FORMED) {
                    this.modeDescription+=" (Bad formed licence number)";
                } 
                break;
            }
            case PROFESSIONAL : {
                // the mode depends on the validation status of the professional licence
                LicenceResult result;
                    // Only OK from the session yields PROF_VERIFIED. NOLIC means validation is
                    // still pending, and any other result counts as a failed validation.
                    result = getLicenceHolder().getStatus();
                if(result==LicenceResult.NOLIC) {
                    this.mode=LicenceMode.PROF_NEEDS_VALIDATION;
                    this.modeDescription="Student mode (professional licence needs validation)";
                } else if(result != LicenceResult.OK) {
                    this.mode=LicenceMode.PROF_FAILEDVALIDATION;
                    this.modeDescription="Student mode (Professional licence failed validation)";
                } else {
                    this.mode=LicenceMode.PROF_VERIFIED;
                    this.modeDescription="Professional mode (verified)";
                }
                break;
            }
            default : {
                CommonUtils.log((Object) "This should not happen");
            }
        }
    }
    
    public long getLastChecked() {
        return lastChecked;
    }
    
    
    /**
     * Checks whether the given device can be used
     * @param licence the device to check
     * @return an error message, or null if the device can be used
     */
    public String validateDevice(DeviceConfig licence) {
        // A device that is not usable is always rejected. In any mode other than PROF_VERIFIED,
        // the device's status error is also returned when there is one; null means the device can
        // be used.
        boolean allowed= DeviceConfig.isUsable(licence);
        if(!allowed) {
            return "Not a valid device";
        }
        if(getMode().isNotVerified()) {
            String error= DeviceConfig.getStatusError(licence);
            if(error!=null) {
                return error;
            }
        }
        return null;
    }

}
