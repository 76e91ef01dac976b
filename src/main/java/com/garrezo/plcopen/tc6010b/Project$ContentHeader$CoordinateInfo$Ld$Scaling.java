package com.garrezo.plcopen.tc6010b;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Scaling information of the ladder diagram, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Project$ContentHeader$CoordinateInfo$Ld$Scaling {

    /**
     * The ladder diagram scaling has the same shape as the FBD and SFC ones: two required decimal
     * attributes, x and y. BigDecimal preserves a value such as 2.5 exactly on both reading and
     * writing.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * required affects only the generated schema. When the attribute is absent and no schema is
     * set on the unmarshaller, y stays null.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Project$ContentHeader$CoordinateInfo$Ld$Scaling() {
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
