package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps one required scaling child. Each propOrder entry must name an existing field, or creating
 * the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public class Project$ContentHeader$CoordinateInfo$Fbd {

    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Fbd$Scaling scaling;

    public Project$ContentHeader$CoordinateInfo$Fbd() {
    }

    public Project$ContentHeader$CoordinateInfo$Fbd$Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Project$ContentHeader$CoordinateInfo$Fbd$Scaling value) {
        this.scaling = value;
    }

}
