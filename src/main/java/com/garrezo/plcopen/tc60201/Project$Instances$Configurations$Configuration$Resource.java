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
 * The configuration is organized with a set of resources
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "task",
    "globalVars",
    "pouInstance",
    "addData",
    "documentation"
})
public class Project$Instances$Configurations$Configuration$Resource {

    // Children are written as task, globalVars, pouInstance, addData, documentation, in that
    // order, whatever order the fields are declared in. No setter is declared for any of the three
    // lists.
    protected List<Project$Instances$Configurations$Configuration$Resource$Task> task;
    // Each VarList becomes its own globalVars element, so several may appear. A null or empty list
    // writes none.
    protected List<VarList> globalVars;
    protected List<PouInstance> pouInstance;
    protected AddData addData;
    protected FormattedText documentation;
    // Required only by the schema binding. An unvalidated read can leave it null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // An XML ID with whitespace collapsed by CollapsedStringAdapter. It shares one namespace with
    // every other globalId in the document, so a duplicate breaks IDREF resolution.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Project$Instances$Configurations$Configuration$Resource() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public List<Project$Instances$Configurations$Configuration$Resource$Task> getTask() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public List<VarList> getGlobalVars() {
        throw new Error("Unresolved compilation problem: \n");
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

    public String getGlobalId() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setGlobalId(String value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
