/*
 * Keeps a function block's EN and ENO flags; init, which the constructor calls, sets both to true.
 */
package com.garrezo.runtime;

public class IecFunctionBlock__Base
{

    protected boolean var__En;
    protected boolean var__Eno;

    public IecFunctionBlock__Base()
    {
        // A subclass override of init runs here, before that subclass's own field initializers.
        init();
    }

    protected void init()
    {
        var__En = true;
        var__Eno = true;
    }

    public void initfb()
    {
    };

    public boolean getVar__En()
    {
        return var__En;
    }

    public boolean getVar__Eno()
    {
        return var__Eno;
    }


    public void setVar__En(boolean x)
    {
        var__En = x;
    }

    public void setVar__Eno(boolean x)
    {
        var__Eno = x;
    }

}
