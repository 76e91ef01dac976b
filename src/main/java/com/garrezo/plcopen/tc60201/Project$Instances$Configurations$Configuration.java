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
 * the configuration element contains a list of configurations of the projects
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "resource",
    "globalVars",
    "accessVars",
    "configVars",
    "addData",
    "documentation"
})
public class Project$Instances$Configurations$Configuration {

    // Children are written in propOrder sequence: resource, globalVars, accessVars, configVars,
    // addData, documentation. Moving a name within propOrder changes the output and can break the
    // schema's element sequence.
    protected List<Project$Instances$Configurations$Configuration$Resource> resource;
    // Several globalVars elements may appear, whereas accessVars and configVars hold at most one
    // element each. A null or empty list writes nothing.
    protected List<VarList> globalVars;
    // Single optional element. When null, the accessVars element is omitted on marshalling. The
    // same holds for configVars below.
    protected VarListAccess accessVars;
    protected VarListConfig configVars;
    protected AddData addData;
    protected FormattedText documentation;
    // Required only by the schema binding, so it may be null after reading without validation.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // XML ID whose whitespace is collapsed on read, for example " C1 " becomes "C1". It must not
    // repeat any other globalId in the document, or IDREF lookups become ambiguous.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Project$Instances$Configurations$Configuration() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public List<Project$Instances$Configurations$Configuration$Resource> getResource() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public List<VarList> getGlobalVars() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public VarListAccess getAccessVars() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setAccessVars(VarListAccess value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public VarListConfig getConfigVars() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setConfigVars(VarListConfig value) {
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
