/*
 * Maps the three POU kinds to and from a one-character code and converts the ladder model's
 * PouTypeEnum into this enum.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.graphmodel.ladder.PouTypeEnum;

/**
 * Description: Defines a {@link PouType} enum defining the type of a {@link Pou}.<br>
 */
public enum PouType {

    /** It's a function */
    FUNCTION,

    /** It's a function block */
    FUNCTION_BLOCK,

    /** It's a program */
    PROGRAM;

    /**
     * @return the type character describing this {@link PouType}
     */
    public char getTypeChar() {
        // The first letter of FUNCTION_BLOCK would be 'F' and clash with FUNCTION, so it uses 'B';
        // the others give 'F' and 'P', which fromChar maps back.
        return this == FUNCTION_BLOCK ? 'B' : name().charAt(0);
    }


    /**
     * @param c character describing the type
     * @return the {@link PouType} or {@link #FUNCTION} by default
     */
    public static PouType fromChar(char c) {
        switch (c) {
            case 'P':
                return PROGRAM;
            case 'B':
                return FUNCTION_BLOCK;
            case 'F':
            default:
                return FUNCTION;
        }
    }

    /**
     * Any value other than FUNCTION or FUNCTION_BLOCK, null included, yields PROGRAM.
     */
    public static PouType fromPouType(PouTypeEnum pouType) {
        if (pouType == PouTypeEnum.FUNCTION) {
            return FUNCTION;
        } else if (pouType == PouTypeEnum.FUNCTION_BLOCK) {
            return FUNCTION_BLOCK;
        }
        return PROGRAM;
    }

}
