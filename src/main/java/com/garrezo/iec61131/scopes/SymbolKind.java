/*
 * Kinds of symbol a name can resolve to, including function aliases and variables.
 */
package com.garrezo.iec61131.scopes;

public enum SymbolKind
{
   DATATYPE, PROGRAM, FUNCTION_BLOCK, FUNCTION, FUNCTION_ALIAS, VARIABLE
}
