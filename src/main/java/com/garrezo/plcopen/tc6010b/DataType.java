/*
 * Models a data type element. Each of the twenty elementary types is an Object field whose
 * presence marks the choice. The string, wstring, array, derived, enum, subrange and pointer kinds
 * are nested classes, and struct reuses VarListPlain. Types nest to any depth: Array, both
 * subranges and Pointer each hold a base DataType, and a struct's variables each carry their own
 * DataType. JAXB reads and writes the fields directly through field access, so the getters and
 * setters serve only Java callers. A reader tells the kind by finding the one non-null field.
 */
package com.garrezo.plcopen.tc6010b;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A data type: exactly one of the elementary types (an empty element such as BOOL), a string
 * with optional length, or a derived type (array, derived by name, enum, struct, subrange,
 * pointer). Inside this class String is the nested string type, hence java.lang.String.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType")
public class DataType {

    /**
     * Only null versus non-null matters for the elementary type fields. Nothing in this class
     * reads their content, and an absent element leaves its field null.
     */
    @XmlElement(name = "BOOL")
    protected Object bool;
    /**
     * The field is named _byte because byte is a Java keyword; the XML element name stays BYTE.
     */
    @XmlElement(name = "BYTE")
    protected Object _byte;
    @XmlElement(name = "WORD")
    protected Object word;
    @XmlElement(name = "DWORD")
    protected Object dword;
    @XmlElement(name = "LWORD")
    protected Object lword;
    @XmlElement(name = "SINT")
    protected Object sint;
    /**
     * The field is named _int because int is a Java keyword.
     */
    @XmlElement(name = "INT")
    protected Object _int;
    @XmlElement(name = "DINT")
    protected Object dint;
    @XmlElement(name = "LINT")
    protected Object lint;
    @XmlElement(name = "USINT")
    protected Object usint;
    @XmlElement(name = "UINT")
    protected Object uint;
    @XmlElement(name = "UDINT")
    protected Object udint;
    @XmlElement(name = "ULINT")
    protected Object ulint;
    @XmlElement(name = "REAL")
    protected Object real;
    @XmlElement(name = "LREAL")
    protected Object lreal;
    @XmlElement(name = "TIME")
    protected Object time;
    @XmlElement(name = "DATE")
    protected Object date;
    @XmlElement(name = "DT")
    protected Object dt;
    @XmlElement(name = "TOD")
    protected Object tod;
    /**
     * The two string kinds differ only in element name. Each carries nothing but an optional
     * length.
     */
    protected DataType.String string;
    protected DataType.Wstring wstring;
    protected DataType.Array array;
    protected DataType.Derived derived;
    /**
     * The field is named _enum because enum is a Java keyword; the XML element is still enum.
     */
    @XmlElement(name = "enum")
    protected DataType.Enum _enum;
    /**
     * A struct type is a full variable list. Each member is a Variable with its own DataType and
     * optional initial value, so a structure can contain arrays or further structures.
     */
    protected VarListPlain struct;
    /**
     * The signed subrange takes RangeSigned with long bounds. The unsigned one below takes
     * RangeUnsigned with BigInteger bounds.
     */
    protected DataType.SubrangeSigned subrangeSigned;
    protected DataType.SubrangeUnsigned subrangeUnsigned;
    protected DataType.Pointer pointer;

    public Object getBOOL() {
        return bool;
    }

    /**
     * Nothing enforces the single choice, because each setter writes only its own field. Changing
     * a type from BOOL to INT therefore also takes setBOOL(null), or a reader will find two kinds
     * set.
     */
    public void setBOOL(Object value) {
        this.bool = value;
    }

    public Object getBYTE() {
        return _byte;
    }

    public void setBYTE(Object value) {
        this._byte = value;
    }

    public Object getWORD() {
        return word;
    }

    public void setWORD(Object value) {
        this.word = value;
    }

    public Object getDWORD() {
        return dword;
    }

    public void setDWORD(Object value) {
        this.dword = value;
    }

    public Object getLWORD() {
        return lword;
    }

    public void setLWORD(Object value) {
        this.lword = value;
    }

    public Object getSINT() {
        return sint;
    }

    public void setSINT(Object value) {
        this.sint = value;
    }

    public Object getINT() {
        return _int;
    }

    public void setINT(Object value) {
        this._int = value;
    }

    public Object getDINT() {
        return dint;
    }

    public void setDINT(Object value) {
        this.dint = value;
    }

    public Object getLINT() {
        return lint;
    }

    public void setLINT(Object value) {
        this.lint = value;
    }

    public Object getUSINT() {
        return usint;
    }

    public void setUSINT(Object value) {
        this.usint = value;
    }

    public Object getUINT() {
        return uint;
    }

    public void setUINT(Object value) {
        this.uint = value;
    }

    public Object getUDINT() {
        return udint;
    }

    public void setUDINT(Object value) {
        this.udint = value;
    }

    public Object getULINT() {
        return ulint;
    }

    public void setULINT(Object value) {
        this.ulint = value;
    }

    public Object getREAL() {
        return real;
    }

    public void setREAL(Object value) {
        this.real = value;
    }

    public Object getLREAL() {
        return lreal;
    }

    public void setLREAL(Object value) {
        this.lreal = value;
    }

    public Object getTIME() {
        return time;
    }

    public void setTIME(Object value) {
        this.time = value;
    }

    public Object getDATE() {
        return date;
    }

    public void setDATE(Object value) {
        this.date = value;
    }

    public Object getDT() {
        return dt;
    }

    public void setDT(Object value) {
        this.dt = value;
    }

    public Object getTOD() {
        return tod;
    }

    public void setTOD(Object value) {
        this.tod = value;
    }

    public DataType.String getString() {
        return string;
    }

    public void setString(DataType.String value) {
        this.string = value;
    }

    public DataType.Wstring getWstring() {
        return wstring;
    }

    public void setWstring(DataType.Wstring value) {
        this.wstring = value;
    }

    public DataType.Array getArray() {
        return array;
    }

    public void setArray(DataType.Array value) {
        this.array = value;
    }

    public DataType.Derived getDerived() {
        return derived;
    }

    public void setDerived(DataType.Derived value) {
        this.derived = value;
    }

    public DataType.Enum getEnum() {
        return _enum;
    }

    public void setEnum(DataType.Enum value) {
        this._enum = value;
    }

    public VarListPlain getStruct() {
        return struct;
    }

    public void setStruct(VarListPlain value) {
        this.struct = value;
    }

    public DataType.SubrangeSigned getSubrangeSigned() {
        return subrangeSigned;
    }

    public void setSubrangeSigned(DataType.SubrangeSigned value) {
        this.subrangeSigned = value;
    }

    public DataType.SubrangeUnsigned getSubrangeUnsigned() {
        return subrangeUnsigned;
    }

    public DataType.Pointer getPointer() {
        return pointer;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class String {

        /**
         * Null when the attribute is absent; no default length is filled in. A string written with
         * length="80" reads back as BigInteger 80.
         */
        @XmlAttribute(name = "length")
        protected BigInteger length;

        public BigInteger getLength() {
            return length;
        }

        public void setLength(BigInteger value) {
            this.length = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Wstring {

        /**
         * Same shape as String, kept as a separate class so the wstring element binds to its own
         * field.
         */
        @XmlAttribute(name = "length")
        protected BigInteger length;

        public BigInteger getLength() {
            return length;
        }

        public void setLength(BigInteger value) {
            this.length = value;
        }

    }

    /**
     * propOrder makes marshalling write every dimension before baseType.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dimension",
        "baseType"
    })
    public static class Array {

        // One RangeSigned per dimension, in order. An array indexed 1..3 by 0..9 has two entries:
        // lower 1, upper 3, then lower 0, upper 9.
        @XmlElement(required = true)
        protected List<RangeSigned> dimension;
        // The element type. It may itself be an Array, which is how arrays of arrays are
        // expressed.
        @XmlElement(required = true)
        protected DataType baseType;

        // Returns the live list, creating an empty one on first call, so callers add dimensions to
        // it directly and never receive null.
        public List<RangeSigned> getDimension() {
            if (dimension == null) {
                dimension = new ArrayList<RangeSigned>();
            }
            return this.dimension;
        }

        public DataType getBaseType() {
            return baseType;
        }

        public void setBaseType(DataType value) {
            this.baseType = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Derived {

        /**
         * Required in the schema, but an unmarshalled element without it leaves name null. The
         * name is kept as text and is not resolved to another type here.
         */
        @XmlAttribute(name = "name", required = true)
        protected java.lang.String name;

        public java.lang.String getName() {
            return name;
        }

        public void setName(java.lang.String value) {
            this.name = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "values"
    })
    public static class Enum {

        // The XML nests as enum, then values, then one value element per enumerator. This extra
        // level is why Enum wraps a Values object instead of holding the list itself.
        @XmlElement(required = true)
        protected DataType.Enum.Values values;

        public DataType.Enum.Values getValues() {
            return values;
        }

        public void setValues(DataType.Enum.Values value) {
            this.values = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Values {

            @XmlElement(required = true)
            protected List<DataType.Enum.Values.Value> value;

            // Returns the live list, created empty on first call. Enumerators keep their document
            // order, and each carries only its name.
            public List<DataType.Enum.Values.Value> getValue() {
                if (value == null) {
                    value = new ArrayList<DataType.Enum.Values.Value>();
                }
                return this.value;
            }

            // Inside Values this nested Value shadows the package-level Value class, which is why
            // the list type spells out DataType.Enum.Values.Value.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Value {

                @XmlAttribute(name = "name", required = true)
                protected java.lang.String name;

                public java.lang.String getName() {
                    return name;
                }

                public void setName(java.lang.String value) {
                    this.name = value;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "range",
        "baseType"
    })
    public static class SubrangeSigned {

        // For a subrange -10..10 of SINT, range holds lower -10 and upper 10, and baseType is a
        // DataType with only its SINT field set.
        @XmlElement(required = true)
        protected RangeSigned range;
        @XmlElement(required = true)
        protected DataType baseType;

        public RangeSigned getRange() {
            return range;
        }

        public void setRange(RangeSigned value) {
            this.range = value;
        }

        public DataType getBaseType() {
            return baseType;
        }

        public void setBaseType(DataType value) {
            this.baseType = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "range",
        "baseType"
    })
    public static class SubrangeUnsigned {

        // Unsigned bounds are BigInteger, so they can exceed the range of long.
        @XmlElement(required = true)
        protected RangeUnsigned range;
        @XmlElement(required = true)
        protected DataType baseType;

        public RangeUnsigned getRange() {
            return range;
        }

        public DataType getBaseType() {
            return baseType;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "baseType"
    })
    public static class Pointer {

        // The type pointed to, which can be any DataType, including another pointer.
        @XmlElement(required = true)
        protected DataType baseType;

    }

}
