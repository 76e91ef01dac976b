package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An initial value. Not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "value")
public class Value {

}
