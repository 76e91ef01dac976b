/*
 * Type conversion error for out-of-range values. It adds no state and only forwards a cause or a
 * message.
 */
package com.garrezo.iec61131.errorConditions;

public class ValueRangeError extends TypeConversionError {

    private static final long serialVersionUID = 1L;

    public ValueRangeError(Exception ex) {
        super(ex);
    }

    public ValueRangeError(String message) {
        super(message);
    }

}
