/*
 * Formats numbers with Java's own toString methods, where the argument's static type picks the
 * overload: a float argument gets float text and a double argument gets double text.
 */
package com.garrezo.iec61131.compiler;

/**
 * Text of REAL and LREAL values (RealValue, LrealValue), as GebLib.parseIecDouble reads it back.
 * A REAL prints its float value (0.1 as "0.1", not its widened double).
 * The C generator members that ProjectCompiler uses under this name come from CGenerator.
 */
public class RealFormatter extends CGenerator {

	public static String format(double value) {
		return Double.toString(value);
	}

	public static String format(float value) {
		return Float.toString(value);
	}
}
