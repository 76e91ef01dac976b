package com.garrezo.graphmodel.ladder;

/**
 * A conditional return: one input.
 */
public class Return extends Gnode
{
}
