package com.garrezo.iec61131.statement;

/**
 * Indicates object is labeled.
 */
public interface Labeled
{
    /**
     * LabelTable treats an empty label as none, except that an unlabeled first statement gets
     * BEGIN_LABEL.
     */
    String getLabel();
}
