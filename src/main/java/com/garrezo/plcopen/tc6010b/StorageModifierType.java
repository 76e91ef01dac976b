/*
 * Maps storageModifierType values to constants, converting through the XmlEnumValue strings in
 * both directions.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Storage of a boolean output: none, set or reset.
 */
@XmlType(name = "storageModifierType")
@XmlEnum
public enum StorageModifierType {

    @XmlEnumValue("none")
    NONE,
    @XmlEnumValue("set")
    SET,
    @XmlEnumValue("reset")
    RESET;

}
