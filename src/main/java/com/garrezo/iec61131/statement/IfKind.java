package com.garrezo.iec61131.statement;

/**
 * Kind of branch in an IF statement.
 */

enum IfKind
{
    /**
     * Declared ELSE, ELSIF, IF, so ordinal() and compareTo follow that order.
     */
    ELSE, ELSIF, IF
}
