/*
 * An IL statement whose isComplete always succeeds, so a missing or unresolved operand is never
 * reported; isLoad is false.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

public class NullStatement extends ILStatement
{
    public NullStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean isComplete()
    {
        return true;
    }

    @Override
    public boolean isLoad()
    {
        return false;
    }
}
