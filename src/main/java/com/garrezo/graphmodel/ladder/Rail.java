package com.garrezo.graphmodel.ladder;

/**
 * A power rail of a ladder: the left rail has one output (always TRUE), the right rail one input.
 */
public class Rail extends Gnode
{
}
