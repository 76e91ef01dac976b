package com.garrezo.plcopen.tc60201;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the written order: returnType first, then the variable sections, then addData,
 * then documentation. Reordering this list changes the XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "returnType",
        "localVarsOrTempVarsOrInputVars",
        "addData",
        "documentation"
})
public class Project$Types$Pous$Pou$Interface {

    // May stay null, in which case no returnType element is written.
    protected DataType returnType;
    // Each element name maps to its own subclass, so on reading the object's class records which
    // section it came from, and on writing the class picks the element name back. accessVars has
    // no subclass and binds to plain VarList, so a bare VarList is written as accessVars. Sections
    // keep document order and may repeat or interleave.
    @XmlElements({
            @XmlElement(name = "localVars", type = Project$Types$Pous$Pou$Interface$LocalVars.class),
            @XmlElement(name = "tempVars", type = Project$Types$Pous$Pou$Interface$TempVars.class),
            @XmlElement(name = "inputVars", type = Project$Types$Pous$Pou$Interface$InputVars.class),
            @XmlElement(name = "outputVars", type = Project$Types$Pous$Pou$Interface$OutputVars.class),
            @XmlElement(name = "inOutVars", type = Project$Types$Pous$Pou$Interface$InOutVars.class),
            @XmlElement(name = "externalVars", type = Project$Types$Pous$Pou$Interface$ExternalVars.class),
            @XmlElement(name = "globalVars", type = Project$Types$Pous$Pou$Interface$GlobalVars.class),
            @XmlElement(name = "accessVars")
    })
    protected List<VarList> localVarsOrTempVarsOrInputVars;
    protected AddData addData;
    protected FormattedText documentation;

    /**
     * Gets the value of the returnType property.
     * 
     * @return
     *     possible object is
     *     {@link DataType }
     *     
     */
    public DataType getReturnType() {
        return returnType;
    }

    /**
     * Sets the value of the returnType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataType }
     *     
     */
    public void setReturnType(DataType value) {
        this.returnType = value;
    }

    /**
     * Gets the value of the localVarsOrTempVarsOrInputVars property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the localVarsOrTempVarsOrInputVars property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Project$Types$Pous$Pou$Interface$LocalVars }
     * {@link Project$Types$Pous$Pou$Interface$TempVars }
     * {@link Project$Types$Pous$Pou$Interface$InputVars }
     * {@link Project$Types$Pous$Pou$Interface$OutputVars }
     * {@link Project$Types$Pous$Pou$Interface$InOutVars }
     * {@link Project$Types$Pous$Pou$Interface$ExternalVars }
     * {@link Project$Types$Pous$Pou$Interface$GlobalVars }
     * {@link VarList }
     * 
     * 
     */
    public List<VarList> getLocalVarsOrTempVarsOrInputVars() {
        // Created on first call so the result is never null. The returned list is the field
        // itself, so edits to it are what gets marshalled.
        if (localVarsOrTempVarsOrInputVars == null) {
            localVarsOrTempVarsOrInputVars = new ArrayList<VarList>();
        }
        return this.localVarsOrTempVarsOrInputVars;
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

}
