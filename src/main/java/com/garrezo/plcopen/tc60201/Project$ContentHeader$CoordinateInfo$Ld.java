package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one required scaling child. The propOrder entry must match the field name, or building the
 * JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public class Project$ContentHeader$CoordinateInfo$Ld {

    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Ld$Scaling scaling;

    public Project$ContentHeader$CoordinateInfo$Ld() {
    }

    public Project$ContentHeader$CoordinateInfo$Ld$Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Project$ContentHeader$CoordinateInfo$Ld$Scaling value) {
        this.scaling = value;
    }

}
