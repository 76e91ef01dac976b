/*
 * Unchecked exception that serves as the base for type conversion failures. It is built from
 * either a cause exception or a message text.
 */
package com.garrezo.iec61131.errorConditions;

public class TypeConversionError extends RuntimeException {

    private static final long serialVersionUID = 1L;
    public static String typeConversionMessage =
            "Type conversion errors (See norm Iec-61131-3 section 2.5.1.5.1)";

    public TypeConversionError(Exception ex) {
        super(ex);
    }

    public TypeConversionError(String message) {
        super(message);
    }

}
