package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Definition of a program organisation unit
 * 			
 * 
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="interface" type="{http://www.plcopen.org/xml/tc6.xsd}pouInterface"/>
 *         &lt;element name="actions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="action" type="{http://www.plcopen.org/xml/tc6.xsd}action" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="transitions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="transition" type="{http://www.plcopen.org/xml/tc6.xsd}transition" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="{http://www.plcopen.org/xml/tc6.xsd}body"/>
 *         &lt;element name="documentation" type="{http://www.plcopen.org/xml/tc6.xsd}formattedText" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pouType" use="required" type="{http://www.plcopen.org/xml/tc6.xsd}pouType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_interface",
    "actions",
    "transitions",
    "body",
    "documentation"
})
public class Project$Types$Pous$Pou {

    // The field is named _interface because interface is a Java keyword. The annotation maps it
    // back to the XML name "interface". propOrder must list the field name "_interface", not the
    // XML name, or JAXB rejects the class.
    @XmlElement(name = "interface")
    protected Project$Types$Pous$Pou$Interface _interface;
    // Optional in the schema (minOccurs 0), so null when the document has no actions element. A
    // null value is left out on marshal.
    protected Project$Types$Pous$Pou$Actions actions;
    // Optional like actions: null when absent. When present it wraps at least one transition.
    protected Project$Types$Pous$Pou$Transitions transitions;
    // Bound to the referenced body element. Its position in propOrder, after transitions and
    // before documentation, follows the schema sequence.
    protected Body body;
    // Optional and therefore null when absent. It is written last, matching the end of the schema
    // sequence.
    protected FormattedText documentation;
    // required=true marks the attribute as mandatory in the schema. JAXB only enforces it when a
    // Schema is set for validation, so an unvalidated document can leave this field null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Required like name and bound to the PouType type. A value outside that type is not checked
    // here unless a Schema validates the document.
    @XmlAttribute(name = "pouType", required = true)
    protected PouType pouType;

    // Built from sources that did not compile: every member fails at runtime.
    public Project$Types$Pous$Pou() {
        throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
    }

    public Project$Types$Pous$Pou$Interface getInterface() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setInterface(Project$Types$Pous$Pou$Interface value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$Types$Pous$Pou$Actions getActions() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setActions(Project$Types$Pous$Pou$Actions value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Project$Types$Pous$Pou$Transitions getTransitions() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setTransitions(Project$Types$Pous$Pou$Transitions value) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Body getBody() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setBody(Body value) {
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

    public PouType getPouType() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setPouType(PouType value) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
