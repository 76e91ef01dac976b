/*
 * An IL statement whose operand type must be a FunctionBlock named TRIGGER; a null or non-block
 * type fails checkOperandType.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.FunctionBlock;

public class TriggerStatement extends TypedOperandStatement
{
    public TriggerStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean checkOperandType()
    {
        if (operandType == null || !(operandType instanceof FunctionBlock))
            return false;
        return operandType.getName().equals("TRIGGER");
    }
}
