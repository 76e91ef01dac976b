/*
 * Holds a signed range as two primitive long bounds, settable from Java when building a model.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A signed range lower..upper, as used by array dimensions and signed subranges.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rangeSigned")
public class RangeSigned {

    /**
     * Primitive fields default to 0, so a missing attribute reads as 0 rather than null. The range
     * -5..5 gives lower -5 and upper 5.
     */
    @XmlAttribute(name = "lower", required = true)
    protected long lower;
    @XmlAttribute(name = "upper", required = true)
    protected long upper;

    public long getLower() {
        return lower;
    }

    public void setLower(long value) {
        this.lower = value;
    }

    public long getUpper() {
        return upper;
    }

    public void setUpper(long value) {
        this.upper = value;
    }

}
