package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB skips the setters, which do no checking. propOrder fixes the
 * order of child elements on output; renaming a field means updating this list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileHeader",
    "contentHeader",
    "types",
    "instances",
    "addData",
    "documentation"
})
@XmlRootElement(name = "project")
public class Project {

    // required = true marks the element mandatory in a generated schema. Unmarshalling alone does
    // not reject a file that lacks it.
    @XmlElement(required = true)
    protected Project$FileHeader fileHeader;
    @XmlElement(required = true)
    protected Project$ContentHeader contentHeader;
    @XmlElement(required = true)
    protected Project$Types types;
    @XmlElement(required = true)
    protected Project$Instances instances;
    // addData and documentation are optional; a null one is left out when marshalled.
    protected AddData addData;
    protected FormattedText documentation;

    public Project() {
    }

    public Project$FileHeader getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(Project$FileHeader value) {
        this.fileHeader = value;
    }

    public Project$ContentHeader getContentHeader() {
        return contentHeader;
    }

    public void setContentHeader(Project$ContentHeader value) {
        this.contentHeader = value;
    }

    public Project$Types getTypes() {
        return types;
    }

    public void setTypes(Project$Types value) {
        this.types = value;
    }

    public Project$Instances getInstances() {
        return instances;
    }

    public void setInstances(Project$Instances value) {
        this.instances = value;
    }

    public AddData getAddData() {
        return addData;
    }

    public void setAddData(AddData value) {
        this.addData = value;
    }

    public FormattedText getDocumentation() {
        return documentation;
    }

    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

}
