package com.garrezo.plcopen.tc6010b;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes returnType first, then the variable sections, then documentation last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "returnType",
    "localVarsOrTempVarsOrInputVars",
    "documentation"
})
public class Project$Types$Pous$Pou$Interface {

    protected DataType returnType;
    // All variable sections share one list and keep their document order. The runtime class of
    // each entry picks its element name, and accessVars maps to plain VarList.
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
    protected FormattedText documentation;

    public DataType getReturnType() {
        return returnType;
    }

    public void setReturnType(DataType value) {
        this.returnType = value;
    }

    // Never returns null. Entries added to the returned list are marshalled as their matching
    // elements.
    public List<VarList> getLocalVarsOrTempVarsOrInputVars() {
        if (localVarsOrTempVarsOrInputVars == null) {
            localVarsOrTempVarsOrInputVars = new ArrayList<VarList>();
        }
        return this.localVarsOrTempVarsOrInputVars;
    }

    public FormattedText getDocumentation() {
        return documentation;
    }

    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }
}
