package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Description of the additional data of a vendor. Not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addDataInfo")
public class AddDataInfo {

}
