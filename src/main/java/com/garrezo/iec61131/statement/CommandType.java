/*
 * Kinds of command a CommandStatement carries; tree parsing sets only EXIT and RETURN.
 */
package com.garrezo.iec61131.statement;

public enum CommandType {
	EXIT,
	RETURN,
	JUMP
}
