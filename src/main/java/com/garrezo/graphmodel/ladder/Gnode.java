/*
 * Base class of every graph node, holding its name, id, layout, exec order, compile status and
 * pins. The pin lists are BasicEList subclasses whose didAdd and didRemove hooks set and clear
 * each pin's gnode field, which is how ConnPoint.getGnode gets its value. PouWithTopology reads
 * these pins and their links and writes execOrder back into the node.
 */
package com.garrezo.graphmodel.ladder;

import com.garrezo.graphmodel.DtPosition;
import com.garrezo.graphmodel.DtSize;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A node of the graph: it owns its input and output connection points, which point back at it.
 * The local id is unique within the POU; it is also the pseudo line number of the node's
 * compiler messages.
 */
public abstract class Gnode
{
    private String name;
    private int localId;
    /**
     * Written by PouWithTopology.recomputeNetworks and 0 until then; rails and annotations receive
     * 0 or one past the last number there.
     */
    private int execOrder;
    private String comment;
    private DtPosition position;
    private DtSize size;
    /**
     * Worst compile status seen for this node, an ECompStatus value.
     */
    private int compStatus;

    /**
     * Removing a pin clears its node even if the pin was since added to another node, so to move a
     * pin, remove it from the old node before adding it to the new one.
     */
    private final EList<ConnPointIn> connsIn = ownedList();
    private final EList<ConnPointOut> connsOut = ownedList();

    /**
     * A list whose points are given this node when added and lose it when removed.
     */
    private <T extends ConnPoint> EList<T> ownedList()
    {
        return new BasicEList<T>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void didAdd(int index, T cp)
            {
                cp.gnode = Gnode.this;
            }

            @Override
            protected void didRemove(int index, T cp)
            {
                cp.gnode = null;
            }
        };
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getLocalId()
    {
        return localId;
    }

    public void setLocalId(int localId)
    {
        this.localId = localId;
    }

    public int getExecOrder()
    {
        return execOrder;
    }

    public void setExecOrder(int execOrder)
    {
        this.execOrder = execOrder;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public DtPosition getPosition()
    {
        return position;
    }

    public void setPosition(DtPosition position)
    {
        this.position = position;
    }

    public DtSize getSize()
    {
        return size;
    }

    public void setSize(DtSize size)
    {
        this.size = size;
    }

    public EList<ConnPointIn> getConnsIn()
    {
        return connsIn;
    }

    public EList<ConnPointOut> getConnsOut()
    {
        return connsOut;
    }

    public int getCompStatus()
    {
        return compStatus;
    }

    /**
     * Keeps the worse of the current status and the given one.
     */
    public void setCompStatusWorst(int status)
    {
        // Math.max means the status only ever rises: setting 2 and then 1 leaves 2, and this class
        // has no setter that lowers it.
        compStatus = Math.max(compStatus, status);
    }

    @Override
    public String toString()
    {
        // Gives for example "Block 12 'TON'"; a null name prints as 'null'.
        return getClass().getSimpleName() + " " + localId + " '" + name + "'";
    }
}
