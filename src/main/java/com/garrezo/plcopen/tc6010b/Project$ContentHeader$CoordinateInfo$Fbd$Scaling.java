package com.garrezo.plcopen.tc6010b;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Scaling information of the function block diagram, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Project$ContentHeader$CoordinateInfo$Fbd$Scaling {

    /**
     * x and y are XML attributes, not child elements, so the propOrder sequence does not apply to
     * them. BigDecimal keeps the decimal text exact, so a scaling of 0.1 reads and writes back as
     * 0.1, not as a binary approximation.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * Both attributes are required in a generated schema. Without validation, a missing attribute
     * leaves its field null rather than raising an error.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Project$ContentHeader$CoordinateInfo$Fbd$Scaling() {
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
