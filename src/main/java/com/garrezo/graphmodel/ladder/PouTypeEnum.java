/*
 * Ordinals follow declaration order; renaming a constant changes the keyword that toString()
 * yields.
 */
package com.garrezo.graphmodel.ladder;

/**
 * Kind of a POU of the graph model. The names are the IEC keywords, so toString() gives the
 * keyword that opens and closes the POU.
 */
public enum PouTypeEnum
{
    FUNCTION, FUNCTION_BLOCK, PROGRAM
}
