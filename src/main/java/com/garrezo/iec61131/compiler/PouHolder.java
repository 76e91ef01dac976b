package com.garrezo.iec61131.compiler;

import com.garrezo.graphmodel.PouWithTopology;

/**
 * Holds a POU together with its topology.
 */
public class PouHolder  {

    /**
     * Final, so the held POU cannot be replaced after construction.
     */
    public final PouWithTopology pou;
    
    public PouHolder(PouWithTopology pou) {
        this.pou = pou;
    }
}
