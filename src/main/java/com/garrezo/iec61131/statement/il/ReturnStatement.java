/*
 * An IL statement variant whose isLoad answers true; all other behaviour comes from ILStatement.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

public class ReturnStatement extends ILStatement
{

    public ReturnStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean isLoad()
    {
        return true;
    }

}
