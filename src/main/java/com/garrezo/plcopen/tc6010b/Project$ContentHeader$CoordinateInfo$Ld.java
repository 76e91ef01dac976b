package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordinate information for the ladder diagram language:
 * - The scaling information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public class Project$ContentHeader$CoordinateInfo$Ld {

    // The element name scaling is taken from the field because no name is given. Required in the
    // schema, it is still null after unmarshalling a document that leaves it out, unless the
    // document is validated.
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Ld$Scaling scaling;

    public Project$ContentHeader$CoordinateInfo$Ld() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$ContentHeader$CoordinateInfo$Ld$Scaling getScaling() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setScaling(Project$ContentHeader$CoordinateInfo$Ld$Scaling value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
