package com.garrezo.plcopen.tc60201;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A task element is used to describe a particular scheduling of programming organization units contained in the same resource
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pouInstance",
    "addData",
    "documentation"
})
public class Project$Instances$Configurations$Configuration$Resource$Task {

    // Child elements are written in propOrder sequence: pouInstance entries, then addData, then
    // documentation. Reordering these field declarations changes nothing; editing propOrder
    // changes the document. No setter is declared for this list.
    protected List<PouInstance> pouInstance;
    protected AddData addData;
    protected FormattedText documentation;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // single and interval are free strings here. Nothing in this class parses them as a variable
    // reference or a duration.
    @XmlAttribute(name = "single")
    protected String single;
    @XmlAttribute(name = "interval")
    protected String interval;
    // A primitive int, so a missing attribute reads as 0 rather than null. It cannot be told apart
    // from an explicit priority of 0.
    @XmlAttribute(name = "priority", required = true)
    protected int priority;
    // Bound as an XML ID. Surrounding and repeated whitespace is collapsed on read, so "  T1 "
    // becomes "T1". The value must be unique across the whole document, because IDREFs resolve
    // against every ID.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Project$Instances$Configurations$Configuration$Resource$Task() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public List<PouInstance> getPouInstance() {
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

    public String getSingle() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setSingle(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getInterval() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setInterval(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getPriority() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setPriority(int value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getGlobalId() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setGlobalId(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
