/*
 * Message severity; CompilerMessage starts at Error.
 */
package com.garrezo.iec61131.compiler;

public enum Severity {
    Error, Warning
}
