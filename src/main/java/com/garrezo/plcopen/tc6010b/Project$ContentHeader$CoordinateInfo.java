package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordinate information for the graphical languages: an optional page size and the
 *             Function Block Diagram, Ladder Diagram and Sequential Function Chart information.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pageSize",
    "fbd",
    "ld",
    "sfc"
})
public class Project$ContentHeader$CoordinateInfo {

    // pageSize has no @XmlElement, so it is optional. It stays null when the element is absent,
    // and a null value is simply left out on marshalling. Its element name is pageSize, taken from
    // the field, and it comes first in propOrder.
    protected Project$ContentHeader$CoordinateInfo$PageSize pageSize;
    // fbd, ld and sfc follow pageSize in exactly this order on output. Each is required in a
    // generated schema. Renaming any of these fields also requires the matching change in
    // propOrder, or the JAXB context cannot be created.
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Fbd fbd;
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Ld ld;
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Sfc sfc;

    public Project$ContentHeader$CoordinateInfo() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$ContentHeader$CoordinateInfo$PageSize getPageSize() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setPageSize(Project$ContentHeader$CoordinateInfo$PageSize value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$ContentHeader$CoordinateInfo$Fbd getFbd() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setFbd(Project$ContentHeader$CoordinateInfo$Fbd value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$ContentHeader$CoordinateInfo$Ld getLd() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setLd(Project$ContentHeader$CoordinateInfo$Ld value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$ContentHeader$CoordinateInfo$Sfc getSfc() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setSfc(Project$ContentHeader$CoordinateInfo$Sfc value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
