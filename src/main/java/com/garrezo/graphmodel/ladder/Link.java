/*
 * Setting an end to the pin it already has removes and re-adds the link, moving it to the end of
 * that pin's list; setting null only detaches it.
 */
package com.garrezo.graphmodel.ladder;

import com.garrezo.graphmodel.DtPosition;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A connection from an output pin to an input pin. Setting an end also moves the link into the
 * links list of that pin (and out of the list of the former one).
 */
public class Link
{
    private int linkId;
    private ConnPointOut src;
    private ConnPointIn target;
    /**
     * Layout only; the topology computation does not read them.
     */
    private final EList<DtPosition> bendpoints = new BasicEList<DtPosition>();

    public int getLinkId()
    {
        return linkId;
    }

    public void setLinkId(int linkId)
    {
        this.linkId = linkId;
    }

    public ConnPointOut getSrc()
    {
        return src;
    }

    public void setSrc(ConnPointOut src)
    {
        if (this.src != null)
        {
            this.src.getLinks().remove(this);
        }
        this.src = src;
        if (src != null)
        {
            // PouWithTopology walks the input pins' lists and then calls getSrc on each link, so
            // both ends must be set through these setters rather than by adding to a pin's list
            // directly.
            src.getLinks().add(this);
        }
    }

    public ConnPointIn getTarget()
    {
        return target;
    }

    public void setTarget(ConnPointIn target)
    {
        if (this.target != null)
        {
            this.target.getLinks().remove(this);
        }
        this.target = target;
        if (target != null)
        {
            target.getLinks().add(this);
        }
    }

    public EList<DtPosition> getBendpoints()
    {
        return bendpoints;
    }
}
