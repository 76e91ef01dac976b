package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration variables of a configuration. Not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varListConfig")
public class VarListConfig {

}
