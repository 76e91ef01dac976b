package com.garrezo.graphmodel.ladder;

/**
 * The continuation of a connector: one output.
 */
public class ConnectorEnd extends Connector
{
}
