package com.garrezo.graphmodel.ladder;

/**
 * A variable written from its input: one input.
 */
public class VarRef extends Gnode
{
}
