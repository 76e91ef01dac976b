package com.garrezo.graphmodel.ladder;

/**
 * A jump target named by the node; it heads the network below it.
 */
public class Label extends Gnode
{
}
