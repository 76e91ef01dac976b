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
}
