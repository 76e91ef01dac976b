package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PLC project. This element contains the file header, content header, types and instances
 *             elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileHeader",
    "contentHeader",
    "types",
    "instances"
})
@XmlRootElement(name = "project")
public class Project {

    // Access is FIELD, so JAXB binds these fields directly and ignores the accessors below. Each
    // field name must match its entry in propOrder. Renaming one without the other makes creating
    // the JAXB context fail. The elements are written in the propOrder sequence: file header,
    // content header, types, instances.
    @XmlElement(required = true)
    protected Project$FileHeader fileHeader;
    @XmlElement(required = true)
    protected Project$ContentHeader contentHeader;
    @XmlElement(required = true)
    protected Project$Types types;
    // required marks all four elements as mandatory in a schema generated from this class. If the
    // unmarshaller has no schema set, a document that omits one still loads, and that field is
    // left null.
    @XmlElement(required = true)
    protected Project$Instances instances;

    public Project() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$FileHeader getFileHeader() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setFileHeader(Project$FileHeader value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$ContentHeader getContentHeader() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setContentHeader(Project$ContentHeader value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$Types getTypes() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setTypes(Project$Types value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$Instances getInstances() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setInstances(Project$Instances value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
