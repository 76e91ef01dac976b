/*
 * Input pin holding the arriving links plus two markers: negated starts false and edge starts as
 * the empty string, and setEdge accepts any string. A pin with no arriving link belongs to no link
 * group.
 */
package com.garrezo.graphmodel.ladder;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * An input pin: the links arriving at it (filled by Link.setTarget), its negation and its edge
 * marker ("" none, "R" rising, "F" falling).
 */
public class ConnPointIn extends ConnPoint
{
    private final EList<Link> links = new BasicEList<Link>();
    private boolean negated;
    private String edge = "";

    public EList<Link> getLinks()
    {
        return links;
    }

    public boolean isNegated()
    {
        return negated;
    }

    public void setNegated(boolean negated)
    {
        this.negated = negated;
    }

    public String getEdge()
    {
        return edge;
    }

    public void setEdge(String edge)
    {
        this.edge = edge;
    }
}
