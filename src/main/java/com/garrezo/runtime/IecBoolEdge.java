/*
 * Detects an edge on a boolean input: update returns true only on a call where the input has
 * changed in the chosen direction since the last call.
 */
package com.garrezo.runtime;

public class IecBoolEdge
{
    boolean  rising;
    boolean  q;
    boolean  m; // previous input

    public IecBoolEdge(boolean risingEdge)
    {
        rising = risingEdge;
        q = false;
        // The start state acts as if the input was previously the opposite, so a first input of
        // true (rising) or false (falling) counts as an edge.
        m = !rising;
    }

    public boolean update(boolean input)
    {
        if (rising)
            q = (input & !m); // rising
        else
            q = (!input & m); // falling
        m = input;
        return q;
    }
}
