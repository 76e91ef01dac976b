/*
 * JAXB binding of the PLCopen connectionPointOut element: a relative position and an optional
 * expression, bound by field in that order. @XmlSeeAlso registers the SFC subclasses for steps,
 * power rails and divergences, so the JAXB context can bind them.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionPointOut", propOrder = {
    "relPosition",
    "expression"
})
@XmlSeeAlso({
    Body.SFC.LeftPowerRail.ConnectionPointOut.class,
    Body.SFC.Step.ConnectionPointOut.class,
    Body.SFC.Step.ConnectionPointOutAction.class,
    Body.SFC.SelectionDivergence.ConnectionPointOut.class,
    Body.SFC.SimultaneousDivergence.ConnectionPointOut.class
})
public class ConnectionPointOut {

    protected Position relPosition;
    protected String expression;

    public Position getRelPosition() {
        return relPosition;
    }
    public void setRelPosition(Position value) {
        this.relPosition = value;
    }
    public String getExpression() {
        return expression;
    }
    public void setExpression(String value) {
        this.expression = value;
    }

}
