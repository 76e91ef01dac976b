/*
 * Binds a data type element through JAXB with field access; only the INT child has a field, so any
 * other type element is skipped during binding.
 */
package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A data type. Only INT is read: 2.01 files are refused.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType")
public class DataType {

    /**
     * Typed Object because only whether INT was present matters: getINT is non-null only when the
     * element appeared.
     */
    @XmlElement(name = "INT")
    protected Object _int;

    public Object getINT() {
        return _int;
    }

}
