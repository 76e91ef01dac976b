/*
 * Immutable pair of worksheet coordinates: moving a node means setting a new position, since x and
 * y cannot change.
 */
package com.garrezo.graphmodel;

/**
 * Position of a node (or a link bendpoint) on its worksheet.
 */
public class DtPosition
{
    private final int x;
    private final int y;

    public DtPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
