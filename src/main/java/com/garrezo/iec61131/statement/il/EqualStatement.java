/*
 * An IL statement that reports the EQ operator, answers true to isLoad and always has a BOOL
 * result type.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.Operator;

public class EqualStatement extends ILStatement
{
    EqualStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public Operator getOperator()
    {
        return Operator.EQ;
    }

    @Override
    public DataType getDataType()
    {
        return ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL);
    }

    @Override
    public boolean isLoad()
    {
        return true;
    }
}
