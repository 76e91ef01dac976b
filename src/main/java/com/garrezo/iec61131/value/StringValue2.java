/*
 * Holds plain text that setString and assign replace and toString returns, null until first set;
 * indented formatting is unsupported and throws.
 */
package com.garrezo.iec61131.value;

public class StringValue2 extends Value {

	String text;
	
	@Override
	public void setString(String str) {
		text = str;
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public void assign(Value src) {
		
		text = ((StringValue2)src).text;
	}

	@Override
	public String formatIndented(int level) {
		throw new RuntimeException("error");
	}
}
