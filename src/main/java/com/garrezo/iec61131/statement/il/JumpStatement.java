/*
 * An IL statement variant with isLoad false; parsing and checks come from ILStatement.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;

public class JumpStatement extends ILStatement
{
    public JumpStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    @Override
    public boolean isLoad()
    {
        return false;
    }

}
