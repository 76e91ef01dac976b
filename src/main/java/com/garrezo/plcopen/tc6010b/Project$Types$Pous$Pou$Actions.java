package com.garrezo.plcopen.tc6010b;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "action"
})
public class Project$Types$Pous$Pou$Actions {

    // JAXB fills this field directly. There is no setter, so callers change the list returned
    // below.
    protected List<Project$Types$Pous$Pou$Actions$Action> action;

    // Never returns null. An empty list is made on the first call, and edits to the returned list
    // are kept.
    public List<Project$Types$Pous$Pou$Actions$Action> getAction() {
        if (action == null) {
            action = new ArrayList<Project$Types$Pous$Pou$Actions$Action>();
        }
        return this.action;
    }
}
