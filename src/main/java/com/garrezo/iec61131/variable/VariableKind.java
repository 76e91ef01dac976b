/*
 * Declaration kinds for variables, with predicates grouping them for access and storage rules,
 * plus the keyword and short code used when printing a kind.
 */
package com.garrezo.iec61131.variable;

public enum VariableKind {
    ACCESS,
    EXTERNAL,
    GLOBAL,
    IN_OUT,
    INPUT,
    OUTPUT,
    TEMP,
    VAR,
    RET_FUNCTION,
    FIELD_STRUCT,
    SPECIAL;

    public boolean isInputLike() {
        if (this == INPUT || this == IN_OUT) {
            return true;
        }
        return false;
    }

    public boolean isOutputLike() {
        if (this == OUTPUT || this == IN_OUT) {
            return true;
        }
        return false;
    }

    public boolean isParameter() {
        // Unlike isParamOrField, this set includes RET_FUNCTION and leaves out FIELD_STRUCT.
        if (this == INPUT || this == IN_OUT || this == OUTPUT || this == RET_FUNCTION) {
            return true;
        }
        return false;
    }

    /**
     * False only for SPECIAL, the kind of generated temporaries, which debugger dumps leave out.
     */
    public boolean isVisible() {
        return this != SPECIAL;
    }

    public boolean isParamOrField() {
        if (this == FIELD_STRUCT || this == INPUT || this == IN_OUT || this == OUTPUT) {
            return true;
        }
        return false;
    }

    public String getDeclKeyword() {
        if (this == VAR) {
            return "VAR";
        }
        // Example: INPUT gives "VAR_INPUT" and IN_OUT gives "VAR_IN_OUT"; every kind other than
        // VAR gets the prefix, RET_FUNCTION included.
        return new StringBuilder().append("VAR_").append(toString()).toString();
    }

    public String getShortCode() {
        // IN_OUT would otherwise share "I" with INPUT; with "IO" every kind's code is distinct.
        if (this == IN_OUT) {
            return "IO";
        }
        return name().substring(0, 1);
    }
}
