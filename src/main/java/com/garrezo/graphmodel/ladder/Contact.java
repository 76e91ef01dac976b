package com.garrezo.graphmodel.ladder;

/**
 * A ladder contact.
 */
public class Contact extends CoilContact
{
}
