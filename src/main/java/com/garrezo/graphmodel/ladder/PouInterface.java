/*
 * Holds the declared variables in a live list that callers fill directly; it starts empty.
 */
package com.garrezo.graphmodel.ladder;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The variables a graphical POU declares.
 */
public class PouInterface
{
    private final EList<VarSpec> vars = new BasicEList<VarSpec>();

    public EList<VarSpec> getVars()
    {
        return vars;
    }
}
