/*
 * Declares an empty class with no fields or methods.
 */
package com.garrezo.iec61131.run;

public class RunnerStub {
}
