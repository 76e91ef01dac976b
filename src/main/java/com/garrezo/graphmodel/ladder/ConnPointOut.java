/*
 * Output pin whose links list can hold several links, one per driven input; the list starts empty.
 */
package com.garrezo.graphmodel.ladder;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * An output pin: the links leaving it (filled by Link.setSrc).
 */
public class ConnPointOut extends ConnPoint
{
    private final EList<Link> links = new BasicEList<Link>();

    public EList<Link> getLinks()
    {
        return links;
    }
}
