package com.garrezo.graphmodel.ladder;

/**
 * A value read from its text (a variable or expression): one output.
 */
public class Expression extends Gnode
{
}
