/*
 * cType starts as a single space, the first of the listed values; setCType accepts any string
 * without checking it.
 */
package com.garrezo.graphmodel.ladder;

/**
 * A ladder coil or contact. The node name is the variable, cType one of " ", "/", "S", "R", "P",
 * "N".
 */
public abstract class CoilContact extends Gnode
{
    private String cType = " ";

    public String getCType()
    {
        return cType;
    }

    public void setCType(String cType)
    {
        this.cType = cType;
    }
}
