/*
 * Compile status levels whose numbers order them, so the worst of several is the one with the
 * highest getVal.
 */
package com.garrezo.graphmodel;

/**
 * Compile status of a graph node; a higher value is worse.
 */
public enum ECompStatus
{
    OK(0), WARN(1), ERROR(2);

    private final int val;

    ECompStatus(int val)
    {
        this.val = val;
    }

    public int getVal()
    {
        return val;
    }
}
