/*
 * Models a variable list as a lazily created list of Variable entries. Each entry binds a type
 * element, an optional initialValue element, and name and address attributes. The same class
 * serves as the struct kind in DataType, so a struct type nests a whole variable list.
 */
package com.garrezo.plcopen.tc6010b;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of variable declarations (name, optional address, type and optional initial value);
 * also the members of a structure.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varListPlain", propOrder = {
    "variable"
})
@XmlSeeAlso({
    // Lists VarList so a context built from this class also binds it.
    VarList.class
})
public class VarListPlain {

    protected List<VarListPlain.Variable> variable;

    // Returns the live list, created empty on first call, so adding to it changes this object.
    // Entries keep document order.
    public List<VarListPlain.Variable> getVariable() {
        if (variable == null) {
            variable = new ArrayList<VarListPlain.Variable>();
        }
        return this.variable;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "type",
        "initialValue"
    })
    public static class Variable {

        // propOrder makes marshalling write type before initialValue.
        @XmlElement(required = true)
        protected DataType type;
        // Null when the declaration has no initial value.
        protected Value initialValue;
        @XmlAttribute(name = "name", required = true)
        protected String name;
        // Null when the variable has no address attribute.
        @XmlAttribute(name = "address")
        protected String address;

        public DataType getType() {
            return type;
        }

        public void setType(DataType value) {
            this.type = value;
        }

        public Value getInitialValue() {
            return initialValue;
        }

        public void setInitialValue(Value value) {
            this.initialValue = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String value) {
            this.address = value;
        }

    }

}
