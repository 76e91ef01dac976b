package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries one required scaling child. The field name must equal its propOrder entry, or the JAXB
 * context cannot be built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public class Project$ContentHeader$CoordinateInfo$Sfc {

    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Sfc$Scaling scaling;

    public Project$ContentHeader$CoordinateInfo$Sfc() {
    }

    public Project$ContentHeader$CoordinateInfo$Sfc$Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Project$ContentHeader$CoordinateInfo$Sfc$Scaling value) {
        this.scaling = value;
    }

}
