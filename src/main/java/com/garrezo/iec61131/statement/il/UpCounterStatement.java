/*
 * An IL statement whose operand type must be a FunctionBlock named CTU or CTUD. A null or
 * non-block operand type fails checkOperandType.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

public class UpCounterStatement extends TypedOperandStatement
{
    public UpCounterStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean checkOperandType()
    {
        if (operandType == null || !(operandType instanceof FunctionBlock))
            return false;
        String name = operandType.getName();
        return name.equals("CTU") || name.equals("CTUD");
    }
}
