/*
 * Operating modes derived from the licence; only PROF_VERIFIED counts as verified, so every other
 * mode, OEM included, requires signatures.
 */
package com.garrezo.util;

public enum LicenceMode {
    STUDENT,
    OEM,
    PROF_VERIFIED,
    PROF_FAILEDVALIDATION,
    PROF_NEEDS_VALIDATION;
    
    public boolean isVerified() {
        if(this==PROF_VERIFIED) {
            return true;
        }
        return false;
    }

    public boolean isNotVerified() {
        return !isVerified(); 
    }

    /** Every mode but the verified professional one accepts only signed devices */
    public boolean requiresSignature() {
        return isNotVerified();
    }
}
