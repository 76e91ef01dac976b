/*
 * Stands in for an omitted operand. It has no parse context, carries only a return type, and
 * always reports itself complete. adoptType replaces that type with the elementary type of the
 * given kind and always succeeds.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.compiler.TypedResultVisitor;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;

public class AbsentExpression extends Expression implements TypedResultVisitor {

    protected AbsentExpression(DataType type) {
        super(null);
        returnType = type;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean adoptType(EnumIecDataTypePrimitive dataType) {
        returnType = ElementaryType.forKind(dataType);
        return true;
    }

    @Override
    public String toString() {
        return "IecExpressionAbsent ";
    }
}
