/*
 * IL comparison statement for greater than: it reports the GT operator, always gives a BOOL result
 * and counts as a load.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.Operator;

/**
 * > Greater than
 */

public class GreaterThanOp extends ILStatement {

    GreaterThanOp(ParseContext ctx) {
        super(ctx);
    }

    @Override
    public Operator getOperator() {
        return Operator.GT;
    }

    @Override
    public DataType getDataType() {
        // A comparison yields BOOL whatever the operand types are.
        return ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL);
    }

    @Override
    public boolean isLoad() {
        return true;
    }
}
