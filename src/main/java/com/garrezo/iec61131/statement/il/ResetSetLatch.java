/*
 * An IL statement requiring a FunctionBlock operand type named RS, with isStrictTypeCheck
 * answering false. A null or non-block type fails checkOperandType.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

public class ResetSetLatch extends TypedOperandStatement
{
    public ResetSetLatch(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean checkOperandType()
    {
        if (operandType == null || !(operandType instanceof FunctionBlock))
            return false;
        return operandType.getName().equals("RS");
    }

    @Override
    public boolean isStrictTypeCheck()
    {
        return false;
    }
}
