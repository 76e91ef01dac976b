package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The action element allows the description of an action to be associated with a pou
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body",
    "addData",
    "documentation"
})
public class Project$Types$Pous$Pou$Actions$Action {

    // body is required and is written first, ahead of addData and documentation, following
    // propOrder. Without validation, a read can still leave it null.
    @XmlElement(required = true)
    protected Body body;
    protected AddData addData;
    protected FormattedText documentation;
    // Required attribute. The same validation caveat applies, so it may be null after an
    // unvalidated read.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // XML ID with whitespace collapsed on read. It must be unique across all globalId values in
    // the document, including those on tasks, resources and configurations, because IDREFs resolve
    // against all of them together.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Project$Types$Pous$Pou$Actions$Action() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Body getBody() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setBody(Body value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public AddData getAddData() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setAddData(AddData value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public FormattedText getDocumentation() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setDocumentation(FormattedText value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getName() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setName(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getGlobalId() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setGlobalId(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
