package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written as pageSize, fbd, ld, then sfc; reordering this list changes the XML
 * produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pageSize",
    "fbd",
    "ld",
    "sfc"
})
public class Project$ContentHeader$CoordinateInfo {

    // pageSize has no required flag, so it may be null and is then omitted on output.
    protected Project$ContentHeader$CoordinateInfo$PageSize pageSize;
    // fbd, ld and sfc each carry their own scaling. A null one produces no element at all, not an
    // empty one.
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Fbd fbd;
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Ld ld;
    @XmlElement(required = true)
    protected Project$ContentHeader$CoordinateInfo$Sfc sfc;

    public Project$ContentHeader$CoordinateInfo() {
    }

    public Project$ContentHeader$CoordinateInfo$PageSize getPageSize() {
        return pageSize;
    }

    public void setPageSize(Project$ContentHeader$CoordinateInfo$PageSize value) {
        this.pageSize = value;
    }

    public Project$ContentHeader$CoordinateInfo$Fbd getFbd() {
        return fbd;
    }

    public void setFbd(Project$ContentHeader$CoordinateInfo$Fbd value) {
        this.fbd = value;
    }

    public Project$ContentHeader$CoordinateInfo$Ld getLd() {
        return ld;
    }

    public void setLd(Project$ContentHeader$CoordinateInfo$Ld value) {
        this.ld = value;
    }

    public Project$ContentHeader$CoordinateInfo$Sfc getSfc() {
        return sfc;
    }

    public void setSfc(Project$ContentHeader$CoordinateInfo$Sfc value) {
        this.sfc = value;
    }

}
