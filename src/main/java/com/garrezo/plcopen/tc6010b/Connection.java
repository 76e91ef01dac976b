/*
 * Binds a connection element that names its source object by refLocalId and, when the source has
 * several outputs, the output by formalParameter. Both are XML attributes and are read-only from
 * Java.
 */
package com.garrezo.plcopen.tc6010b;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A link from an output of the object with refLocalId (for a block, its output formalParameter)
 * to the connection point that holds this element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connection")
public class Connection {

    @XmlAttribute(name = "refLocalId", required = true)
    protected BigInteger refLocalId;
    /**
     * Null when the attribute is absent.
     */
    @XmlAttribute(name = "formalParameter")
    protected String formalParameter;

    public BigInteger getRefLocalId() {
        return refLocalId;
    }

    public String getFormalParameter() {
        return formalParameter;
    }

}
