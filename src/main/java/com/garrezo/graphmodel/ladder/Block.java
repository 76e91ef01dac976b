/*
 * Node for a call. fb tells a function block from a function and starts false; varName starts null
 * until set, and neither value is checked here.
 */
package com.garrezo.graphmodel.ladder;

/**
 * A function or function block call. The node name is the type name, varName the instance
 * (empty: a hidden instance is used).
 */
public class Block extends Gnode
{
    private boolean fb;
    private String varName;

    public boolean isFb()
    {
        return fb;
    }

    public void setFb(boolean fb)
    {
        this.fb = fb;
    }

    public String getVarName()
    {
        return varName;
    }

    public void setVarName(String varName)
    {
        this.varName = varName;
    }
}
