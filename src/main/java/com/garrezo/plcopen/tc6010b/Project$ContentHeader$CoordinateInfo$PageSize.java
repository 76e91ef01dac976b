package com.garrezo.plcopen.tc6010b;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Page size, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Project$ContentHeader$CoordinateInfo$PageSize {

    /**
     * Page size is given by two decimal attributes rather than child elements. BigDecimal keeps
     * the written digits, so a width of 210.5 stays exactly 210.5 when the document is saved
     * again.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * Both attributes are required in a generated schema. Without validation, an omitted one stays
     * null.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Project$ContentHeader$CoordinateInfo$PageSize() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public BigDecimal getX() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setX(BigDecimal value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public BigDecimal getY() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setY(BigDecimal value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
