package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Child elements follow propOrder. The remaining fields are attributes, whose order carries no
 * meaning.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "comment",
    "coordinateInfo",
    "addDataInfo",
    "addData"
})
public class Project$ContentHeader {

    // The XML element is "Comment" with a capital C. Renaming the field leaves the element name
    // unchanged.
    @XmlElement(name = "Comment")
    protected String comment;
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo coordinateInfo;
    protected AddDataInfo addDataInfo;
    protected AddData addData;
    // name is the only required attribute here. The other attributes may be null and are then left
    // out.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "version")
    protected String version;
    // Holds the xsd:dateTime as parsed, keeping a time zone offset or its absence.
    @XmlAttribute(name = "modificationDateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDateTime;
    @XmlAttribute(name = "organization")
    protected String organization;
    @XmlAttribute(name = "author")
    protected String author;
    // On unmarshal, leading and trailing whitespace is dropped and inner runs collapse to one
    // space, so " en  US " becomes "en US".
    @XmlAttribute(name = "language")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "language")
    protected String language;

    public Project$ContentHeader() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    public Project$ContentHeader$CoordinateInfo getCoordinateInfo() {
        return coordinateInfo;
    }

    public void setCoordinateInfo(Project$ContentHeader$CoordinateInfo value) {
        this.coordinateInfo = value;
    }

    public AddDataInfo getAddDataInfo() {
        return addDataInfo;
    }

    public void setAddDataInfo(AddDataInfo value) {
        this.addDataInfo = value;
    }

    public AddData getAddData() {
        return addData;
    }

    public void setAddData(AddData value) {
        this.addData = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public XMLGregorianCalendar getModificationDateTime() {
        return modificationDateTime;
    }

    public void setModificationDateTime(XMLGregorianCalendar value) {
        this.modificationDateTime = value;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String value) {
        this.organization = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

}
