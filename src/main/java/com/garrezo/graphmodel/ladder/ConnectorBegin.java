package com.garrezo.graphmodel.ladder;

/**
 * The start of a connector: one input.
 */
public class ConnectorBegin extends Connector
{
}
