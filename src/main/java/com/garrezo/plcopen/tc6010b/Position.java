/*
 * Holds the x and y attributes of a point as BigDecimal, so decimal coordinates keep their exact
 * written digits.
 */
package com.garrezo.plcopen.tc6010b;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A point of a graphical object, in the units of the file's scaling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "position")
public class Position {

    /**
     * Required in the schema, but the field is null when an unmarshalled element lacks the
     * attribute.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public BigDecimal getX() {
        return x;
    }

    public BigDecimal getY() {
        return y;
    }

}
