/*
 * Maps the POU kind strings of the XML to constants; each XmlEnumValue gives the exact spelling in
 * the file, so "functionBlock" binds to FUNCTION_BLOCK.
 */
package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of a program organisation unit.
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
