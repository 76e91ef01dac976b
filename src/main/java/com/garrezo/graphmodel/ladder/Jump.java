package com.garrezo.graphmodel.ladder;

/**
 * A conditional jump to the label named by the node: one input.
 */
public class Jump extends Gnode
{
}
