/*
 * Models an initial value as a choice of three forms, and lets arrays and structures nest. Val1
 * and Val2 extend Value, so each array element or struct member again holds a simple, array or
 * struct value. JAXB reads and writes the three fields directly in the order simpleValue,
 * arrayValue, structValue. A reader tells the form by which field is non-null.
 */
package com.garrezo.plcopen.tc6010b;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * An initial value: a simple value, an array value or a structured value. The nested element
 * values of arrays and structures (both named value in XML) are the classes Val1 and Val2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "value", propOrder = {
    "simpleValue",
    "arrayValue",
    "structValue"
})
@XmlSeeAlso({
    // Makes a context built from Value also bind the two subclasses.
    Value.ArrayValue.Val1.class,
    Value.StructValue.Val2.class
})
public class Value {

    protected Value.SimpleValue simpleValue;
    protected Value.ArrayValue arrayValue;
    protected Value.StructValue structValue;

    public Value.SimpleValue getSimpleValue() {
        return simpleValue;
    }

    public void setSimpleValue(Value.SimpleValue value) {
        this.simpleValue = value;
    }

    public Value.ArrayValue getArrayValue() {
        return arrayValue;
    }

    public void setArrayValue(Value.ArrayValue value) {
        this.arrayValue = value;
    }

    public Value.StructValue getStructValue() {
        return structValue;
    }

    public void setStructValue(Value.StructValue value) {
        this.structValue = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SimpleValue {

        /**
         * Kept as the raw attribute text. Nothing here parses it against the variable's type.
         */
        @XmlAttribute(name = "value")
        protected String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class ArrayValue {

        protected List<Value.ArrayValue.Val1> value;

        // Returns the live list, created empty on first call. Elements keep document order.
        public List<Value.ArrayValue.Val1> getValue() {
            if (value == null) {
                value = new ArrayList<Value.ArrayValue.Val1>();
            }
            return this.value;
        }

        /**
         * An element of an array value, repeated repetitionValue times (1 when absent).
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Val1 extends Value {

            @XmlAttribute(name = "repetitionValue")
            protected BigInteger repetitionValue;

            /**
             * Returns 1 for an absent attribute but leaves the field null, so marshalling still
             * omits it. An array value of Val1 with repetition 3 and simple 0, followed by Val1
             * with simple 1, stands for 0, 0, 0, 1.
             */
            public BigInteger getRepetitionValue() {
                if (repetitionValue == null) {
                    return BigInteger.ONE;
                }
                return repetitionValue;
            }

            /**
             * Passing null restores the default of 1.
             */
            public void setRepetitionValue(BigInteger value) {
                this.repetitionValue = value;
            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class StructValue {

        protected List<Value.StructValue.Val2> value;

        // Returns the live list, created empty on first call. Member values keep document order.
        public List<Value.StructValue.Val2> getValue() {
            if (value == null) {
                value = new ArrayList<Value.StructValue.Val2>();
            }
            return this.value;
        }

        /**
         * The value of one member of a structured value.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Val2 extends Value {

            /**
             * Names the struct member this value initialises. It is null if an unmarshalled
             * element lacks the attribute.
             */
            @XmlAttribute(name = "member", required = true)
            protected String member;

            public String getMember() {
                return member;
            }

            public void setMember(String value) {
                this.member = value;
            }

        }

    }

}
