/*
 * Base of both pin kinds. gnode is package-visible so the owning node's lists can write it; it is
 * null before the pin joins a node and again after removal.
 */
package com.garrezo.graphmodel.ladder;

/**
 * A pin of a node. Its node is set when it is added to the node's connsIn or connsOut.
 * Equality is identity.
 */
public abstract class ConnPoint
{
    Gnode gnode;
    private String name;
    /**
     * Vertical offset of the pin from the top of its node.
     */
    private int y;

    public Gnode getGnode()
    {
        return gnode;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }
}
