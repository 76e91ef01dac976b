package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Left empty on purpose: the class alone picks the inputVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Project$Types$Pous$Pou$Interface$InputVars
    extends VarList
{


}
