/*
 * An IL statement whose operand type must be a FunctionBlock named CTD or CTUD. A null or
 * non-block operand type fails checkOperandType.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

public class DownCounterStatement extends TypedOperandStatement
{
    public DownCounterStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean checkOperandType() {
        if (operandType == null || !(operandType instanceof FunctionBlock))
            return false;
        String name = operandType.getName();
        return name.equals("CTD") || name.equals("CTUD");
    }
}
