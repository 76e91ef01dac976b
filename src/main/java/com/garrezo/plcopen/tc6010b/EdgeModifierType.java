/*
 * Maps the three edgeModifierType strings to constants. JAXB converts through the lowercase
 * XmlEnumValue strings, not the constant names.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Edge detection of a boolean connection: none, rising or falling.
 */
@XmlType(name = "edgeModifierType")
@XmlEnum
public enum EdgeModifierType {

    @XmlEnumValue("none")
    NONE,
    @XmlEnumValue("rising")
    RISING,
    @XmlEnumValue("falling")
    FALLING;

}
