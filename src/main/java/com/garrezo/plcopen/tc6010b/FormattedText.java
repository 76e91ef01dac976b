/*
 * Wraps the single XHTML child of a formatted text element and flattens it to plain text for
 * readers of the model.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Node;

/**
 * Formatted text: one XHTML element (usually xhtml:p) that holds the text, kept as a DOM node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formattedText", propOrder = {
    "any"
})
public class FormattedText {

    // In lax mode a bound element unmarshals to its class and any other element to a DOM node.
    @XmlAnyElement(lax = true)
    protected Object any;

    public void setAny(Object value) {
        this.any = value;
    }

    /**
     * The plain text of the content: the text of the XHTML element, empty when there is none.
     */
    public StringBuilder getContentString() {
        StringBuilder sb = new StringBuilder();
        if (any instanceof Node) {
            // getTextContent joins all descendant text, so <p>a<b>b</b></p> gives "ab".
            sb.append(((Node) any).getTextContent());
        } else if (any != null) {
            // Any other object contributes its toString; null leaves the returned builder empty.
            sb.append(any);
        }
        return sb;
    }

}
