/*
 * Holds one sheet's nodes in a live list; PouWithTopology reads every sheet's list in body order.
 */
package com.garrezo.graphmodel.ladder;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * One sheet of a POU body, holding graph nodes.
 */
public class Worksheet
{
    private final EList<Gnode> gnodes = new BasicEList<Gnode>();

    public EList<Gnode> getGnodes()
    {
        return gnodes;
    }
}
