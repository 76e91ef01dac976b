/*
 * Maps pouType strings to constants. FUNCTION_BLOCK reads and writes as functionBlock, so name()
 * is not the XML form.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of a program organisation unit. The constant names are the IEC keywords, the XML values
 * those of the standard.
 */
@XmlType(name = "pouType")
@XmlEnum
public enum PouType {

    @XmlEnumValue("function")
    FUNCTION,
    @XmlEnumValue("functionBlock")
    FUNCTION_BLOCK,
    @XmlEnumValue("program")
    PROGRAM;

}
