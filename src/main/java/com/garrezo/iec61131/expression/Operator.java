/*
 * Lists the expression operators and sorts them into logical, comparison and arithmetic groups,
 * with NONE in none of them. NOT counts as logical, and MOD and POW count as arithmetic but not
 * basic arithmetic.
 */
package com.garrezo.iec61131.expression;

public enum Operator {

		MINUS,
		PLUS,
		MULT,
		DIV,
		MOD,
		POW,
		NOT,
		
		AND,
		OR,
		XOR,
		ANDN,
		ORN,
		XORN,
		
		EQ,
		NE,
		LT,
		GT,
		LE,
		GE,
		
		NONE
		;
	
	
	public boolean isLogical() {
		return (this == AND || this == OR || this == XOR ||
				this == ANDN || this == ORN || this == XORN || this == NOT);
	}

	public boolean isComparison() {
		return (this == EQ || this == NE || this == LT || 
				this == GT || this == LE || this == GE);
	}
	public boolean isArithmetic() {
		return (this == PLUS || this == MINUS || this == DIV || this == MULT || this == MOD || this == POW);
	}
	public boolean isBasicArithmetic() {
		return (this == PLUS || this == MINUS || this == DIV || this == MULT);
	}

	/**
	 * Four operators get IEC function names, so PLUS gives "ADD" and POW gives "EXPT"; all others
	 * fall back to the constant's name, so DIV gives "DIV".
	 */
	public String getSymbol() {
		switch(this){
		case MINUS:
			return "SUB";
		case PLUS:
			return "ADD";
		case MULT:
			return "MUL";
		case POW:
			return "EXPT";
		default:
			return toString();
		}
	}
}
