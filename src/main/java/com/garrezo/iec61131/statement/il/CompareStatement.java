/*
 * An IL statement variant whose isLoad answers true; everything else comes from ILStatement.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

public class CompareStatement extends ILStatement
{

    CompareStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean isLoad()
    {
        return true;
    }
}
