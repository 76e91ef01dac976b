package com.garrezo.plcopen.tc60201;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper holding zero or more transition elements, kept in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "transition"
})
public class Project$Types$Pous$Pou$Transitions {

    protected List<Project$Types$Pous$Pou$Transitions$Transition> transition;

    /**
     * Gets the value of the transition property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the transition property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Project$Types$Pous$Pou$Transitions$Transition }
     * 
     * 
     */
    public List<Project$Types$Pous$Pou$Transitions$Transition> getTransition() {
        // Lazily created so callers can add without a null check. The list is live, so additions
        // appear on the next marshal.
        if (transition == null) {
            transition = new ArrayList<Project$Types$Pous$Pou$Transitions$Transition>();
        }
        return this.transition;
    }

}
