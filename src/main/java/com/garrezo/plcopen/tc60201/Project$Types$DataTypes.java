package com.garrezo.plcopen.tc60201;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * the data type element concerns the data types of the project
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataType"
})
public class Project$Types$DataTypes {

    // Each entry becomes one dataType element, written in list order, and a null or empty list
    // writes none. The element type is the nested Project$Types$DataTypes$DataType, not the
    // DataType used for baseType. No setter is declared.
    protected List<Project$Types$DataTypes$DataType> dataType;

    public Project$Types$DataTypes() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public List<Project$Types$DataTypes$DataType> getDataType() {
        throw new Error("Unresolved compilation problem: \n");
    }

}
