/*
 * Rising-edge detector: update fires when the input goes from false to true.
 */
package com.garrezo.runtime;

public class IecBoolEdgeR extends IecBoolEdge
{
    public IecBoolEdgeR()
    {
        super(true);
    }

}
