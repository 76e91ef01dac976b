/*
 * Single-method callback that receives report text as a string.
 */
package com.garrezo.iec61131.scopes;

/**
 * receives messages
 */
public interface MessageSink
{
   void report(String msg);
}
