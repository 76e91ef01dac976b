/*
 * Ordinals follow declaration order, so reordering changes ordinal() and compareTo results.
 */
package com.garrezo.graphmodel.ladder;

/**
 * Language of a POU of the graph model. Only LD and FBD bodies are graphs; the others name the
 * textual languages and SFC.
 */
public enum PouLangEnum
{
    ST, IL, LD, FBD, SFC
}
