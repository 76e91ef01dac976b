package com.garrezo.graphmodel.ladder;

/**
 * A named connector. A ConnectorBegin and the ConnectorEnd (continuation) of the same name join
 * their wires.
 */
public abstract class Connector extends Gnode
{
}
