package com.garrezo.plcopen.tc6010b;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataType"
})
public class Project$Types$DataTypes {

    // JAXB fills this field directly. There is no setter, so callers change the list returned
    // below.
    protected List<Project$Types$DataTypes$DataType> dataType;

    // Never returns null. An empty list is made on the first call, and edits to the returned list
    // are kept.
    public List<Project$Types$DataTypes$DataType> getDataType() {
        if (dataType == null) {
            dataType = new ArrayList<Project$Types$DataTypes$DataType>();
        }
        return this.dataType;
    }
}
