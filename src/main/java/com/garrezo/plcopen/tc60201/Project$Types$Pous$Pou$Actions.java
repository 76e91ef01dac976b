package com.garrezo.plcopen.tc60201;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields directly rather than through the getters and
 * setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "action"
})
public class Project$Types$Pous$Pou$Actions {

    protected List<Project$Types$Pous$Pou$Actions$Action> action;

    /**
     * Gets the value of the action property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the action property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Project$Types$Pous$Pou$Actions$Action }
     * 
     * 
     */
    public List<Project$Types$Pous$Pou$Actions$Action> getAction() {
        // The list is created on first call, so callers never see null. An empty list writes no
        // action elements.
        if (action == null) {
            action = new ArrayList<Project$Types$Pous$Pou$Actions$Action>();
        }
        return action;
    }

}
