/*
 * Immutable width and height of a node, added to its DtPosition to get its right and bottom edges.
 */
package com.garrezo.graphmodel;

/**
 * Size of a node on its worksheet.
 */
public class DtSize
{
    private final int width;
    private final int height;

    public DtSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
