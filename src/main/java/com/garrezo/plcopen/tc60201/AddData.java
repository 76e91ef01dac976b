package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Additional data of a vendor. Not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addData")
public class AddData {

}
