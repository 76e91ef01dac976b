package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An instance of a POU in a resource or task. Not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pouInstance")
public class PouInstance {

}
