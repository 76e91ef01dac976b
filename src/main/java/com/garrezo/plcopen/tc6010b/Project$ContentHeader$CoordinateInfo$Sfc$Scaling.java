package com.garrezo.plcopen.tc6010b;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Scaling information of the sequential function chart, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Project$ContentHeader$CoordinateInfo$Sfc$Scaling {

    /**
     * The SFC scaling uses the same two attributes as the FBD and LD scalings. BigDecimal carries
     * the decimal text unchanged, so 0.25 is stored and written back as 0.25.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * The required attribute y is enforced only by schema validation. Otherwise, a missing y
     * leaves this field null.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Project$ContentHeader$CoordinateInfo$Sfc$Scaling() {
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
