package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordinate information for the function block diagram language:
 * - The scaling information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public class Project$ContentHeader$CoordinateInfo$Fbd {

    // scaling is the only child element, and its XML name comes from the field name because the
    // annotation sets none. It is required in a generated schema. Without schema validation, an
    // absent scaling element leaves this field null, so anything reading it must handle null.
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Fbd$Scaling scaling;

    public Project$ContentHeader$CoordinateInfo$Fbd() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$ContentHeader$CoordinateInfo$Fbd$Scaling getScaling() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setScaling(Project$ContentHeader$CoordinateInfo$Fbd$Scaling value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
