package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * the instances element concerns the list of the configurations and resources currently enabled
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configurations"
})
public class Project$Instances {

    // Marked as a required element, but nothing in this class prevents it from being null. A
    // document read without schema validation can leave it unset, so callers should check it
    // before walking down to configurations.
    @XmlElement(required = true)
    protected Project$Instances$Configurations configurations;

    public Project$Instances() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$Instances$Configurations getConfigurations() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setConfigurations(Project$Instances$Configurations value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
