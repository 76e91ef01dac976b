/*
 * Six storage classes for a variable, grouped by three predicates: automatic, static and pointer.
 * A pointer class is always also automatic or static, and REMOTE and GLOBAL_SCOPE belong to none
 * of the groups.
 */
package com.garrezo.iec61131.variable;

public enum StorageClass {
    STATIC,
    AUTOMATIC,
    STATIC_POINTER,
    AUTOMATIC_POINTER,
    REMOTE,
    GLOBAL_SCOPE;

    public boolean isAutomatic() {
        if (this == AUTOMATIC || this == AUTOMATIC_POINTER) {
            return true;
        }
        return false;
    }

    public boolean isStatic() {
        if (this == STATIC || this == STATIC_POINTER) {
            return true;
        }
        return false;
    }

    public boolean isPointer() {
        if (this == AUTOMATIC_POINTER || this == STATIC_POINTER) {
            return true;
        }
        return false;
    }
}
