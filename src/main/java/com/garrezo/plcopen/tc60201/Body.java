/*
 * Binds a POU body element to whichever of its five language children is present: with field
 * access, JAXB fills each field from the child element named in its annotation and leaves the
 * others null. When marshalling, propOrder puts them in the order IL, ST, FBD, LD, SFC. The
 * getters hand back the bound values unchanged, so callers find the language by checking which one
 * is non-null. The three graphical languages are bound to empty nested classes: an element's
 * presence gives an instance, but its content is not kept.
 */
package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A body of a POU. Only which language it holds is read: 2.01 files are refused.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "body", propOrder = {
    "il",
    "st",
    "fbd",
    "ld",
    "sfc"
})
public class Body {

    // Null unless the body holds an IL element; the same holds for each of the other four fields.
    @XmlElement(name = "IL")
    protected FormattedText il;
    @XmlElement(name = "ST")
    protected FormattedText st;
    @XmlElement(name = "FBD")
    protected Body.FBD fbd;
    @XmlElement(name = "LD")
    protected Body.LD ld;
    @XmlElement(name = "SFC")
    protected Body.SFC sfc;

    public FormattedText getIL() {
        return il;
    }

    public FormattedText getST() {
        return st;
    }

    public Body.FBD getFBD() {
        return fbd;
    }

    public Body.LD getLD() {
        return ld;
    }

    public Body.SFC getSFC() {
        return sfc;
    }

    // Has no fields, so everything inside an FBD element is dropped during binding; LD and SFC
    // below work the same way.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FBD {

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class LD {

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SFC {

    }

}
