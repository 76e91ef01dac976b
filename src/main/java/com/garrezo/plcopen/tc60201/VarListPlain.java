package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of variable declarations. Its variables are not read: 2.01 files are refused.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varListPlain")
@XmlSeeAlso({
    // Registers VarList with the JAXB context whenever this type is bound, so that subclass is
    // known without being listed elsewhere.
    VarList.class
})
public class VarListPlain {

}
