package com.garrezo.iec61131.value;

/**
 * Has no state or overrides of its own; only its class differs.
 */
public class ArrayValue2 extends StructValue {
	// Just like StructValue

}
