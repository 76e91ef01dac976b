/*
 * Three declaration attributes, with null standing for no attribute. The static helpers accept
 * null as a valid value when comparing and printing.
 */
package com.garrezo.iec61131.variable;

public enum VariableAttribute {
    CONSTANT,
    RETAIN,
    NON_RETAIN;

    static boolean sameAttribute(VariableAttribute a1, VariableAttribute a2) {
        // True when both are null or both are the same constant; a null paired with any attribute
        // gives false.
        if ((a1 != null || a2 != null) && a1 != a2) {
            return false;
        }
        return true;
    }

    static String describeAttribute(VariableAttribute a1) {
        return a1 == null ? "has no attribute" : new StringBuilder().append("has attribute ").append(a1.toString()).toString();
    }

    static String attributeName(VariableAttribute a1) {
        return a1 == null ? "None" : a1.toString();
    }
}
