package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordinate information of the sequential function chart language:
 * - The scaling information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public class Project$ContentHeader$CoordinateInfo$Sfc {

    // The single child element takes the name scaling from the field. It is declared required, but
    // a document lacking it still unmarshals without a schema, and this field is then null.
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Sfc$Scaling scaling;

    public Project$ContentHeader$CoordinateInfo$Sfc() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$ContentHeader$CoordinateInfo$Sfc$Scaling getScaling() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setScaling(Project$ContentHeader$CoordinateInfo$Sfc$Scaling value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
