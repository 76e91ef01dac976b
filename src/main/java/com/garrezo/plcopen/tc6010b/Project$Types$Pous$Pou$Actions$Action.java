package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child order when written: body first, then the optional documentation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body",
    "documentation"
})
public class Project$Types$Pous$Pou$Actions$Action {

    // Declared required for the schema, but setBody still accepts null.
    @XmlElement(required = true)
    protected Body body;
    protected FormattedText documentation;
    // Written as an XML attribute, not a child element. It is declared required and has no
    // default.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public Body getBody() {
        return body;
    }

    public void setBody(Body value) {
        this.body = value;
    }

    public FormattedText getDocumentation() {
        return documentation;
    }

    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
