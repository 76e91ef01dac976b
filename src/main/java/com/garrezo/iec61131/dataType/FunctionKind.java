/*
 * Classifies functions and function blocks by origin, each with a numeric code. The three
 * standard-library kinds sit in the contiguous range 51 to 53, so a single range check identifies
 * them. The extern predicates depend on the parsing context passed in, and fromCode maps a stored
 * code back to a constant.
 */
package com.garrezo.iec61131.dataType;

/**
 * Description: Defines a basic function kind.<br>
 */

public enum FunctionKind {

    NORMAL(1),

    STDLIB_FUNC(51),

    STDLIB_FB(52),

    STDLIB_FB_C(53),

    NORMAL_EXTERN(10),

    C_EXTERN(20),

    /**
     * Unknown or invalid kind
     */
    UNKNOWN_INVALID(-1);

    /**
     * Numeric code of the kind; fromCode matches on it, and isStdlib relies on the STDLIB codes
     * staying contiguous.
     */
    public final int value;

    FunctionKind(int value) {
        this.value = value;
    }

    /**
     * @return true if this enum is {@link #NORMAL}
     */
    public boolean isNormal() {
        return this == NORMAL;
    }

    /**
     * @return true if this enum is for a STDLIB function
     */
    public boolean isStdlib() {
        // The range 51 to 53 covers STDLIB_FUNC, STDLIB_FB and STDLIB_FB_C; C_EXTERN (20), for
        // example, fails it.
        return this.value >= FunctionKind.STDLIB_FUNC.value && this.value <= FunctionKind.STDLIB_FB_C.value;
    }

    /**
     * @param stdLib
     * @return true if this enum is for matches the given option for a STDLIB function
     */
    public boolean matchesStdlib(boolean stdLib) {
        return stdLib ? isStdlib() : !isStdlib();
    }

    /**
     * @return true if this enum is for a STDLIB_FB_C compiled external function
     */
    public final boolean isCompiledExternFb(boolean parsingStdlibBody, boolean invoked) {
        // Inside a stdlib body only STDLIB_FB_C qualifies; outside one, only a C_EXTERN that is
        // not invoked does.
        return parsingStdlibBody ? this == STDLIB_FB_C : this == C_EXTERN && !invoked;
    }

    /**
     * @return true if this enum is for a STDLIB_FUNC, or a C_EXTERN that is not a compiled external FB
     */
    public final boolean isExternFunction(boolean parsingStdlibBody, boolean invoked) {
        // Outside a stdlib body a C_EXTERN splits on invoked: with invoked true it counts as an
        // extern function, with false as a compiled extern FB instead.
        return parsingStdlibBody ? this == STDLIB_FUNC : this == C_EXTERN && !isCompiledExternFb(parsingStdlibBody, invoked);
    }

    public boolean isCExtern() {
        return this == C_EXTERN;
    }

    public boolean isStdlibFunc() {
        return this == STDLIB_FUNC;
    }

    /**
     * @return always false
     */
    public boolean isSpecial() {
        return false;
    }

    /**
     * @param i
     * @return find enum with a specific value / id
     */
    public static FunctionKind fromCode(final Integer i) {
        if (i == null) {
            return UNKNOWN_INVALID;
        }
        for (final FunctionKind elem : FunctionKind.values()) {
            // Linear search over the constants; a code with no constant, such as 0, falls through
            // to UNKNOWN_INVALID, the same result as a null code.
            if (elem.value == i) {
                return elem;
            }
        }
        return UNKNOWN_INVALID;
    }

    public boolean isNormalKind() {
        // Unlike isNormal, this also accepts NORMAL_EXTERN.
        return this == NORMAL || this == NORMAL_EXTERN;
    }


}
