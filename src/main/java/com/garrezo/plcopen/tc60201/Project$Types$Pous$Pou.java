package com.garrezo.plcopen.tc60201;

import java.util.ArrayList;
import java.util.List;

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
 * propOrder lists field names, not element names, which is why it holds _interface. Output order
 * is interface, actions, transitions, body, addData, documentation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "_interface",
        "actions",
        "transitions",
        "body",
        "addData",
        "documentation"
})
public class Project$Types$Pous$Pou {

    // interface is a Java keyword, hence the underscore. The explicit name keeps the XML element
    // as interface. Renaming the field also requires changing the matching propOrder entry.
    @XmlElement(name = "interface")
    protected Project$Types$Pous$Pou$Interface _interface;
    // actions and transitions are single wrapper objects and may be null, in which case the
    // element is omitted entirely.
    protected Project$Types$Pous$Pou$Actions actions;
    protected Project$Types$Pous$Pou$Transitions transitions;
    // A list, so a POU may carry several body elements in sequence. An empty list writes none.
    protected List<Body> body;
    protected AddData addData;
    protected FormattedText documentation;
    // Mandatory in the schema, but nothing in this class enforces it. Set it before marshalling.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Written as an attribute through the PouType enum and also mandatory in the schema.
    @XmlAttribute(name = "pouType", required = true)
    protected PouType pouType;
    // XmlID makes globalId a document-wide key for IDREF references, so it must be unique across
    // the whole document and a valid xs:ID name. CollapsedStringAdapter trims and collapses
    // whitespace when reading.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    /**
     * Gets the value of the interface property.
     * 
     * @return
     *     possible object is
     *     {@link Project$Types$Pous$Pou$Interface }
     *     
     */
    public Project$Types$Pous$Pou$Interface getInterface() {
        return _interface;
    }

    /**
     * Sets the value of the interface property.
     * 
     * @param value
     *     allowed object is
     *     {@link Project$Types$Pous$Pou$Interface }
     *     
     */
    public void setInterface(Project$Types$Pous$Pou$Interface value) {
        this._interface = value;
    }

    /**
     * Gets the value of the actions property.
     * 
     * @return
     *     possible object is
     *     {@link Project$Types$Pous$Pou$Actions }
     *     
     */
    public Project$Types$Pous$Pou$Actions getActions() {
        return actions;
    }

    /**
     * Sets the value of the actions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Project$Types$Pous$Pou$Actions }
     *     
     */
    public void setActions(Project$Types$Pous$Pou$Actions value) {
        this.actions = value;
    }

    /**
     * Gets the value of the transitions property.
     * 
     * @return
     *     possible object is
     *     {@link Project$Types$Pous$Pou$Transitions }
     *     
     */
    public Project$Types$Pous$Pou$Transitions getTransitions() {
        return transitions;
    }

    /**
     * Sets the value of the transitions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Project$Types$Pous$Pou$Transitions }
     *     
     */
    public void setTransitions(Project$Types$Pous$Pou$Transitions value) {
        this.transitions = value;
    }

    /**
     * Gets the value of the body property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the body property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Body }
     * 
     * 
     */
    public List<Body> getBody() {
        // Created on first call so callers never get null. The returned list is the field itself,
        // not a copy.
        if (body == null) {
            body = new ArrayList<Body>();
        }
        return this.body;
    }

    /**
     * Gets the value of the addData property.
     * 
     * @return
     *     possible object is
     *     {@link AddData }
     *     
     */
    public AddData getAddData() {
        return addData;
    }

    /**
     * Sets the value of the addData property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddData }
     *     
     */
    public void setAddData(AddData value) {
        this.addData = value;
    }

    /**
     * Gets the value of the documentation property.
     * 
     * @return
     *     possible object is
     *     {@link FormattedText }
     *     
     */
    public FormattedText getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormattedText }
     *     
     */
    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the pouType property.
     * 
     * @return
     *     possible object is
     *     {@link PouType }
     *     
     */
    public PouType getPouType() {
        return pouType;
    }

    /**
     * Sets the value of the pouType property.
     * 
     * @param value
     *     allowed object is
     *     {@link PouType }
     *     
     */
    public void setPouType(PouType value) {
        this.pouType = value;
    }

    /**
     * Gets the value of the globalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Sets the value of the globalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlobalId(String value) {
        this.globalId = value;
    }

}
