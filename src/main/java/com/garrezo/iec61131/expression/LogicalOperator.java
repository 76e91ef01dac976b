/*
 * Lists the logical operators and gives each one a C-style symbol; getSymbol and getAltSymbol
 * return the same strings for every constant.
 */
package com.garrezo.iec61131.expression;

public enum LogicalOperator {
	AND, OR, NOT;
	
	public String getSymbol() {
        switch (this) {
            case AND: return "&&";
            case OR: return "||";
            case NOT: return "!";
        }
		return "";
    }
	
	public String getAltSymbol() {
        switch (this) {
            case AND: return "&&";
            case OR: return "||";
            case NOT: return "!";
        }
		return "";
    }
}
