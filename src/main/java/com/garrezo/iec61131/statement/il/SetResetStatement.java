/*
 * An IL statement whose operand type must be a FunctionBlock named SR. A null or non-block type
 * fails, and isStrictTypeCheck is not overridden.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

public class SetResetStatement extends TypedOperandStatement
{
    public SetResetStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean checkOperandType()
    {
        if (operandType == null || !(operandType instanceof FunctionBlock))
            return false;
        return operandType.getName().equals("SR");
    }
}
