/*
 * Falling-edge detector: update fires when the input goes from true to false.
 */
package com.garrezo.runtime;

public class IecBoolEdgeF extends IecBoolEdge
{
    public IecBoolEdgeF()
    {
        super(false);
    }

}
