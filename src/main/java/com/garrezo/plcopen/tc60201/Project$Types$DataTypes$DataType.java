package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * the data type element allows the definition of a new data type enabling it to used as the type of variable and the return type of functions
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "baseType",
    "initialValue",
    "addData",
    "documentation"
})
public class Project$Types$DataTypes$DataType {

    // baseType is the one required child and is written first, ahead of initialValue, addData and
    // documentation as listed in propOrder. Its type is DataType, which is a different class from
    // the enclosing Project$Types$DataTypes$DataType.
    @XmlElement(required = true)
    protected DataType baseType;
    // Optional element. When null, no initialValue element is written.
    protected Value initialValue;
    protected AddData addData;
    protected FormattedText documentation;
    // Required only by the schema binding. This class declares no globalId, so unlike tasks,
    // resources and actions it carries no XML ID for IDREFs to point at.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public Project$Types$DataTypes$DataType() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public DataType getBaseType() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setBaseType(DataType value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Value getInitialValue() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setInitialValue(Value value) {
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

}
