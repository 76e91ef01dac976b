/*
 * Holds an unsigned range with BigInteger bounds, which can go beyond the range of long, and
 * exposes them read-only.
 */
package com.garrezo.plcopen.tc6010b;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An unsigned range lower..upper, as used by unsigned subranges.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rangeUnsigned")
public class RangeUnsigned {

    /**
     * A missing attribute leaves the bound null.
     */
    @XmlAttribute(name = "lower", required = true)
    protected BigInteger lower;
    @XmlAttribute(name = "upper", required = true)
    protected BigInteger upper;

    public BigInteger getLower() {
        return lower;
    }

    public BigInteger getUpper() {
        return upper;
    }

}
