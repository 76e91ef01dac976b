package com.garrezo.graphmodel.ladder;

/**
 * A ladder coil.
 */
public class Coil extends CoilContact
{
}
