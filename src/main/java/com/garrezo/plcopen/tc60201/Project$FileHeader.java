package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The fileHeader element is meant to contain general information about the exported file
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Project$FileHeader {

    /**
     * The four required attributes (companyName, productName, productVersion, creationDateTime)
     * are only declared required. JAXB checks that only when schema validation is turned on, so
     * after an unvalidated read any of them may be null.
     */
    @XmlAttribute(name = "companyName", required = true)
    protected String companyName;
    /**
     * The schema type is anyURI, but the value is held as a plain String, so no URI parsing or
     * checking happens at this level.
     */
    @XmlAttribute(name = "companyURL")
    @XmlSchemaType(name = "anyURI")
    protected String companyURL;
    @XmlAttribute(name = "productName", required = true)
    protected String productName;
    @XmlAttribute(name = "productVersion", required = true)
    protected String productVersion;
    @XmlAttribute(name = "productRelease")
    protected String productRelease;
    /**
     * Maps to xsd:dateTime through XMLGregorianCalendar. That type keeps the lexical fields, so a
     * value written without a timezone offset stays without one instead of gaining the local zone.
     */
    @XmlAttribute(name = "creationDateTime", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDateTime;
    /**
     * Optional attribute. When null, the attribute is left out on marshalling.
     */
    @XmlAttribute(name = "contentDescription")
    protected String contentDescription;

    public Project$FileHeader() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public String getCompanyName() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setCompanyName(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getCompanyURL() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setCompanyURL(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getProductName() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setProductName(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getProductVersion() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setProductVersion(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getProductRelease() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setProductRelease(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public XMLGregorianCalendar getCreationDateTime() {
        throw new Error("Unresolved compilation problems: \n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public void setCreationDateTime(XMLGregorianCalendar value) {
        throw new Error("Unresolved compilation problems: \n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public String getContentDescription() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setContentDescription(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
