package com.garrezo.graphmodel.ladder;

/**
 * A comment box.
 */
public class Annotation extends Gnode
{
}
