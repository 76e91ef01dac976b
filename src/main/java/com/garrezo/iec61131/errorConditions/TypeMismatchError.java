/*
 * Type conversion error for operand type mismatches. BinaryExpression throws it when an operator
 * has no textual symbol.
 */
package com.garrezo.iec61131.errorConditions;

public class TypeMismatchError extends TypeConversionError {

    private static final long serialVersionUID = 1L;

    public TypeMismatchError(Exception ex) {
        super(ex);
    }

    public TypeMismatchError(String message) {
        super(message);
    }

}
