/*
 * JAXB binding of the PLCopen connectionPointIn element, read and written field by field in the
 * order relPosition, connection, expression. @XmlSeeAlso makes the selection-convergence subclass
 * known to the JAXB context.
 */
package com.garrezo.plcopen.tc6010b;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionPointIn", propOrder = {
    "relPosition",
    "connection",
    "expression"
})
@XmlSeeAlso({
    Body.SFC.SelectionConvergence.ConnectionPointIn.class
})
public class ConnectionPointIn {

    protected Position relPosition;
    protected java.util.List<Connection> connection;
    protected String expression;

    public Position getRelPosition() {
        return relPosition;
    }
    public void setRelPosition(Position value) {
        this.relPosition = value;
    }
    // Creates the list on first use and returns the live list; connections are added through it,
    // since there is no setter.
    public java.util.List<Connection> getConnection() {
        if (connection == null) {
            connection = new ArrayList<Connection>();
        }
        return this.connection;
    }
    public String getExpression() {
        return expression;
    }
    public void setExpression(String value) {
        this.expression = value;
    }

}
