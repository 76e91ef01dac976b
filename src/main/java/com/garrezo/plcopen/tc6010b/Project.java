package com.garrezo.plcopen.tc6010b;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PLC project. This element contains the file header, content header, types and instances
 *             elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileHeader",
    "contentHeader",
    "types",
    "instances"
})
@XmlRootElement(name = "project")
public class Project {

    // Access is FIELD, so JAXB binds these fields directly and ignores the accessors below. Each
    // field name must match its entry in propOrder. Renaming one without the other makes creating
    // the JAXB context fail. The elements are written in the propOrder sequence: file header,
    // content header, types, instances.
    @XmlElement(required = true)
    protected Project.FileHeader fileHeader;
    @XmlElement(required = true)
    protected Project.ContentHeader contentHeader;
    @XmlElement(required = true)
    protected Project.Types types;
    // required marks all four elements as mandatory in a schema generated from this class. If the
    // unmarshaller has no schema set, a document that omits one still loads, and that field is
    // left null.
    @XmlElement(required = true)
    protected Project.Instances instances;

    public Project() {
    }

    public Project.FileHeader getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(Project.FileHeader value) {
        this.fileHeader = value;
    }

    public Project.ContentHeader getContentHeader() {
        return contentHeader;
    }

    public void setContentHeader(Project.ContentHeader value) {
        this.contentHeader = value;
    }

    public Project.Types getTypes() {
        return types;
    }

    public void setTypes(Project.Types value) {
        this.types = value;
    }

    public Project.Instances getInstances() {
        return instances;
    }

    public void setInstances(Project.Instances value) {
        this.instances = value;
    }

/**
 * Content header: project name and version, and the coordinate information of the graphical
 * languages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "coordinateInfo"
})
public static class ContentHeader {

    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo coordinateInfo;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional: null when the file gives no version.
    @XmlAttribute(name = "version")
    protected String version;

    public Project.ContentHeader.CoordinateInfo getCoordinateInfo() {
        return coordinateInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

/**
 * Coordinate information for the graphical languages: an optional page size and the
 *             Function Block Diagram, Ladder Diagram and Sequential Function Chart information.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pageSize",
    "fbd",
    "ld",
    "sfc"
})
public static class CoordinateInfo {

    // pageSize has no @XmlElement, so it is optional. It stays null when the element is absent,
    // and a null value is simply left out on marshalling. Its element name is pageSize, taken from
    // the field, and it comes first in propOrder.
    protected Project.ContentHeader.CoordinateInfo.PageSize pageSize;
    // fbd, ld and sfc follow pageSize in exactly this order on output. Each is required in a
    // generated schema. Renaming any of these fields also requires the matching change in
    // propOrder, or the JAXB context cannot be created.
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo.Fbd fbd;
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo.Ld ld;
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo.Sfc sfc;

    public CoordinateInfo() {
    }

    public Project.ContentHeader.CoordinateInfo.PageSize getPageSize() {
        return pageSize;
    }

    public void setPageSize(Project.ContentHeader.CoordinateInfo.PageSize value) {
        this.pageSize = value;
    }

    public Project.ContentHeader.CoordinateInfo.Fbd getFbd() {
        return fbd;
    }

    public void setFbd(Project.ContentHeader.CoordinateInfo.Fbd value) {
        this.fbd = value;
    }

    public Project.ContentHeader.CoordinateInfo.Ld getLd() {
        return ld;
    }

    public void setLd(Project.ContentHeader.CoordinateInfo.Ld value) {
        this.ld = value;
    }

    public Project.ContentHeader.CoordinateInfo.Sfc getSfc() {
        return sfc;
    }

    public void setSfc(Project.ContentHeader.CoordinateInfo.Sfc value) {
        this.sfc = value;
    }

/**
 * Coordinate information for the function block diagram language:
 * - The scaling information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public static class Fbd {

    // scaling is the only child element, and its XML name comes from the field name because the
    // annotation sets none. It is required in a generated schema. Without schema validation, an
    // absent scaling element leaves this field null, so anything reading it must handle null.
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo.Fbd.Scaling scaling;

    public Fbd() {
    }

    public Project.ContentHeader.CoordinateInfo.Fbd.Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Project.ContentHeader.CoordinateInfo.Fbd.Scaling value) {
        this.scaling = value;
    }

/**
 * Scaling information of the function block diagram, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Scaling {

    /**
     * x and y are XML attributes, not child elements, so the propOrder sequence does not apply to
     * them. BigDecimal keeps the decimal text exact, so a scaling of 0.1 reads and writes back as
     * 0.1, not as a binary approximation.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * Both attributes are required in a generated schema. Without validation, a missing attribute
     * leaves its field null rather than raising an error.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Scaling() {
    }

    public BigDecimal getX() {
        return x;
    }

    public void setX(BigDecimal value) {
        this.x = value;
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal value) {
        this.y = value;
    }

}

}

/**
 * Coordinate information for the ladder diagram language:
 * - The scaling information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public static class Ld {

    // The element name scaling is taken from the field because no name is given. Required in the
    // schema, it is still null after unmarshalling a document that leaves it out, unless the
    // document is validated.
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo.Ld.Scaling scaling;

    public Ld() {
    }

    public Project.ContentHeader.CoordinateInfo.Ld.Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Project.ContentHeader.CoordinateInfo.Ld.Scaling value) {
        this.scaling = value;
    }

/**
 * Scaling information of the ladder diagram, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Scaling {

    /**
     * The ladder diagram scaling has the same shape as the FBD and SFC ones: two required decimal
     * attributes, x and y. BigDecimal preserves a value such as 2.5 exactly on both reading and
     * writing.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * required affects only the generated schema. When the attribute is absent and no schema is
     * set on the unmarshaller, y stays null.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Scaling() {
    }

    public BigDecimal getX() {
        return x;
    }

    public void setX(BigDecimal value) {
        this.x = value;
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal value) {
        this.y = value;
    }

}

}

/**
 * Page size, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class PageSize {

    /**
     * Page size is given by two decimal attributes rather than child elements. BigDecimal keeps
     * the written digits, so a width of 210.5 stays exactly 210.5 when the document is saved
     * again.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * Both attributes are required in a generated schema. Without validation, an omitted one stays
     * null.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public PageSize() {
    }

    public BigDecimal getX() {
        return x;
    }

    public void setX(BigDecimal value) {
        this.x = value;
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal value) {
        this.y = value;
    }

}

/**
 * Coordinate information of the sequential function chart language:
 * - The scaling information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public static class Sfc {

    // The single child element takes the name scaling from the field. It is declared required, but
    // a document lacking it still unmarshals without a schema, and this field is then null.
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo.Sfc.Scaling scaling;

    public Sfc() {
    }

    public Project.ContentHeader.CoordinateInfo.Sfc.Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Project.ContentHeader.CoordinateInfo.Sfc.Scaling value) {
        this.scaling = value;
    }

/**
 * Scaling information of the sequential function chart, given as x and y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Scaling {

    /**
     * The SFC scaling uses the same two attributes as the FBD and LD scalings. BigDecimal carries
     * the decimal text unchanged, so 0.25 is stored and written back as 0.25.
     */
    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
    /**
     * The required attribute y is enforced only by schema validation. Otherwise, a missing y
     * leaves this field null.
     */
    @XmlAttribute(name = "y", required = true)
    protected BigDecimal y;

    public Scaling() {
    }

    public BigDecimal getX() {
        return x;
    }

    public void setX(BigDecimal value) {
        this.x = value;
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal value) {
        this.y = value;
    }

}

}

}

}

/**
 * File header: the company and the product that wrote the file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class FileHeader {

    @XmlAttribute(name = "companyName", required = true)
    protected String companyName;
    @XmlAttribute(name = "productName", required = true)
    protected String productName;
    @XmlAttribute(name = "productVersion", required = true)
    protected String productVersion;

    public String getCompanyName() {
        return companyName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

}

/**
 * Instances: the configurations of the project.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configurations"
})
public static class Instances {

    @XmlElement(required = true)
    protected Project.Instances.Configurations configurations;

    public Project.Instances.Configurations getConfigurations() {
        return configurations;
    }

/**
 * Collection of configurations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configuration"
})
public static class Configurations {

    protected List<Project.Instances.Configurations.Configuration> configuration;

    public List<Project.Instances.Configurations.Configuration> getConfiguration() {
        if (configuration == null) {
            configuration = new ArrayList<Project.Instances.Configurations.Configuration>();
        }
        return this.configuration;
    }

/**
 * A configuration: its resources and its global variable lists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "resource",
    "globalVars"
})
public static class Configuration {

    protected List<Project.Instances.Configurations.Configuration.Resource> resource;
    protected List<VarList> globalVars;

    public List<Project.Instances.Configurations.Configuration.Resource> getResource() {
        if (resource == null) {
            resource = new ArrayList<Project.Instances.Configurations.Configuration.Resource>();
        }
        return this.resource;
    }

    public List<VarList> getGlobalVars() {
        if (globalVars == null) {
            globalVars = new ArrayList<VarList>();
        }
        return this.globalVars;
    }

/**
 * A resource of a configuration. Only counted on import: its tasks, instances and variables are
 * not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Resource {

}

}

}

}

/**
 * 
 * 			Collection of data type and program organisation unit declarations (derived function blocks and functions)
 * 			
 * 
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dataTypes">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="dataType" type="{http://www.plcopen.org/xml/tc6.xsd}dataType" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="pous">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="pou" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="interface" type="{http://www.plcopen.org/xml/tc6.xsd}pouInterface"/>
 *                             &lt;element name="actions" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence>
 *                                       &lt;element name="action" type="{http://www.plcopen.org/xml/tc6.xsd}action" maxOccurs="unbounded"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                             &lt;element name="transitions" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence>
 *                                       &lt;element name="transition" type="{http://www.plcopen.org/xml/tc6.xsd}transition" maxOccurs="unbounded"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                             &lt;element ref="{http://www.plcopen.org/xml/tc6.xsd}body"/>
 *                             &lt;element ref="{http://www.plcopen.org/xml/tc6.xsd}documentation" minOccurs="0"/>
 *                           &lt;/sequence>
 *                           &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           &lt;attribute name="pouType" use="required" type="{http://www.plcopen.org/xml/tc6.xsd}pouType" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataTypes",
    "pous"
})
public static class Types {

    // Required by the schema sequence, which gives no minOccurs. required=true puts that into the
    // annotation, but JAXB checks it only when unmarshalling validates against a Schema. Otherwise
    // an absent dataTypes element leaves this field null.
    @XmlElement(required = true)
    protected Project.Types.DataTypes dataTypes;
    // Also required. propOrder writes dataTypes before pous, the only order the schema sequence
    // accepts. Swapping the entries would marshal documents that fail validation. Renaming either
    // field without updating propOrder makes JAXB reject the class when the context is built.
    @XmlElement(required = true)
    protected Project.Types.Pous pous;

    public Types() {
    }

    public Project.Types.DataTypes getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(Project.Types.DataTypes value) {
        this.dataTypes = value;
    }

    public Project.Types.Pous getPous() {
        return pous;
    }

    public void setPous(Project.Types.Pous value) {
        this.pous = value;
    }

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataType"
})
public static class DataTypes {

    // JAXB fills this field directly. There is no setter, so callers change the list returned
    // below.
    protected List<Project.Types.DataTypes.DataType> dataType;

    // Never returns null. An empty list is made on the first call, and edits to the returned list
    // are kept.
    public List<Project.Types.DataTypes.DataType> getDataType() {
        if (dataType == null) {
            dataType = new ArrayList<Project.Types.DataTypes.DataType>();
        }
        return this.dataType;
    }

/**
 * A user defined data type: its name, base type and optional initial value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "baseType",
    "initialValue"
})
public static class DataType {

    // Qualified: inside this class the simple name DataType is the class itself.
    @XmlElement(required = true)
    protected com.garrezo.plcopen.tc6010b.DataType baseType;
    protected Value initialValue;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public com.garrezo.plcopen.tc6010b.DataType getBaseType() {
        return baseType;
    }

    public void setBaseType(com.garrezo.plcopen.tc6010b.DataType value) {
        this.baseType = value;
    }

    public Value getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Value value) {
        this.initialValue = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

}

/**
 * 
 * 			Collection of program organisation units
 * 			
 * 
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pou" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="interface" type="{http://www.plcopen.org/xml/tc6.xsd}pouInterface"/>
 *                   &lt;element name="actions" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="action" type="{http://www.plcopen.org/xml/tc6.xsd}action" maxOccurs="unbounded"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="transitions" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="transition" type="{http://www.plcopen.org/xml/tc6.xsd}transition" maxOccurs="unbounded"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element ref="{http://www.plcopen.org/xml/tc6.xsd}body"/>
 *                   &lt;element ref="{http://www.plcopen.org/xml/tc6.xsd}documentation" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="pouType" use="required" type="{http://www.plcopen.org/xml/tc6.xsd}pouType" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pou"
})
public static class Pous {

    // One entry per pou element, in document order. The schema sets maxOccurs unbounded and no
    // minOccurs, so a valid pous element holds at least one. With no @XmlElement override, the
    // field name "pou" is the XML element name, and it must also match the propOrder entry.
    // Renaming the field therefore changes the XML and breaks the JAXB binding unless propOrder
    // changes with it. Each entry binds the anonymous pou type. Its interface, optional actions
    // and transitions, body and documentation follow that schema order.
    protected List<Project.Types.Pous.Pou> pou;

    public Pous() {
    }

    public List<Project.Types.Pous.Pou> getPou() {
        if (pou == null) {
            pou = new ArrayList<Project.Types.Pous.Pou>();
        }
        return this.pou;
    }

/**
 * 
 * 			Definition of a program organisation unit
 * 			
 * 
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="interface" type="{http://www.plcopen.org/xml/tc6.xsd}pouInterface"/>
 *         &lt;element name="actions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="action" type="{http://www.plcopen.org/xml/tc6.xsd}action" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="transitions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="transition" type="{http://www.plcopen.org/xml/tc6.xsd}transition" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="{http://www.plcopen.org/xml/tc6.xsd}body"/>
 *         &lt;element name="documentation" type="{http://www.plcopen.org/xml/tc6.xsd}formattedText" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pouType" use="required" type="{http://www.plcopen.org/xml/tc6.xsd}pouType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_interface",
    "actions",
    "transitions",
    "body",
    "documentation"
})
public static class Pou {

    // The field is named _interface because interface is a Java keyword. The annotation maps it
    // back to the XML name "interface". propOrder must list the field name "_interface", not the
    // XML name, or JAXB rejects the class.
    @XmlElement(name = "interface")
    protected Project.Types.Pous.Pou.Interface _interface;
    // Optional in the schema (minOccurs 0), so null when the document has no actions element. A
    // null value is left out on marshal.
    protected Project.Types.Pous.Pou.Actions actions;
    // Optional like actions: null when absent. When present it wraps at least one transition.
    protected Project.Types.Pous.Pou.Transitions transitions;
    // Bound to the referenced body element. Its position in propOrder, after transitions and
    // before documentation, follows the schema sequence.
    protected Body body;
    // Optional and therefore null when absent. It is written last, matching the end of the schema
    // sequence.
    protected FormattedText documentation;
    // required=true marks the attribute as mandatory in the schema. JAXB only enforces it when a
    // Schema is set for validation, so an unvalidated document can leave this field null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Required like name and bound to the PouType type. A value outside that type is not checked
    // here unless a Schema validates the document.
    @XmlAttribute(name = "pouType", required = true)
    protected PouType pouType;

    public Pou() {
    }

    public Project.Types.Pous.Pou.Interface getInterface() {
        return _interface;
    }

    public void setInterface(Project.Types.Pous.Pou.Interface value) {
        this._interface = value;
    }

    public Project.Types.Pous.Pou.Actions getActions() {
        return actions;
    }

    public void setActions(Project.Types.Pous.Pou.Actions value) {
        this.actions = value;
    }

    public Project.Types.Pous.Pou.Transitions getTransitions() {
        return transitions;
    }

    public void setTransitions(Project.Types.Pous.Pou.Transitions value) {
        this.transitions = value;
    }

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

    public PouType getPouType() {
        return pouType;
    }

    public void setPouType(PouType value) {
        this.pouType = value;
    }

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "action"
})
public static class Actions {

    // JAXB fills this field directly. There is no setter, so callers change the list returned
    // below.
    protected List<Project.Types.Pous.Pou.Actions.Action> action;

    // Never returns null. An empty list is made on the first call, and edits to the returned list
    // are kept.
    public List<Project.Types.Pous.Pou.Actions.Action> getAction() {
        if (action == null) {
            action = new ArrayList<Project.Types.Pous.Pou.Actions.Action>();
        }
        return this.action;
    }

/**
 * propOrder fixes the child order when written: body first, then the optional documentation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body",
    "documentation"
})
public static class Action {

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

}

/**
 * propOrder writes returnType first, then the variable sections, then documentation last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "returnType",
    "localVarsOrTempVarsOrInputVars",
    "documentation"
})
public static class Interface {

    protected DataType returnType;
    // All variable sections share one list and keep their document order. The runtime class of
    // each entry picks its element name, and accessVars maps to plain VarList.
    @XmlElements({
        @XmlElement(name = "localVars", type = Project.Types.Pous.Pou.Interface.LocalVars.class),
        @XmlElement(name = "tempVars", type = Project.Types.Pous.Pou.Interface.TempVars.class),
        @XmlElement(name = "inputVars", type = Project.Types.Pous.Pou.Interface.InputVars.class),
        @XmlElement(name = "outputVars", type = Project.Types.Pous.Pou.Interface.OutputVars.class),
        @XmlElement(name = "inOutVars", type = Project.Types.Pous.Pou.Interface.InOutVars.class),
        @XmlElement(name = "externalVars", type = Project.Types.Pous.Pou.Interface.ExternalVars.class),
        @XmlElement(name = "globalVars", type = Project.Types.Pous.Pou.Interface.GlobalVars.class),
        @XmlElement(name = "accessVars")
    })
    protected List<VarList> localVarsOrTempVarsOrInputVars;
    protected FormattedText documentation;

    public DataType getReturnType() {
        return returnType;
    }

    public void setReturnType(DataType value) {
        this.returnType = value;
    }

    // Never returns null. Entries added to the returned list are marshalled as their matching
    // elements.
    public List<VarList> getLocalVarsOrTempVarsOrInputVars() {
        if (localVarsOrTempVarsOrInputVars == null) {
            localVarsOrTempVarsOrInputVars = new ArrayList<VarList>();
        }
        return this.localVarsOrTempVarsOrInputVars;
    }

    public FormattedText getDocumentation() {
        return documentation;
    }

    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

/**
 * Left empty on purpose: the class alone picks the externalVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class ExternalVars
    extends VarList
{


}

/**
 * Left empty on purpose: the class alone picks the globalVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class GlobalVars
    extends VarList
{


}

/**
 * Left empty on purpose: the class alone picks the inOutVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class InOutVars
    extends VarList
{


}

/**
 * Left empty on purpose: the class alone picks the inputVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class InputVars
    extends VarList
{


}

/**
 * Left empty on purpose: the class alone picks the localVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class LocalVars
    extends VarList
{


}

/**
 * Left empty on purpose: the class alone picks the outputVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class OutputVars
    extends VarList
{


}

/**
 * Left empty on purpose: the class alone picks the tempVars element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class TempVars
    extends VarList
{


}

}

/**
 * 
 * 			Collection of transitions
 * 			
 * 
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="transition" type="{http://www.plcopen.org/xml/tc6.xsd}transition" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "transition"
})
public static class Transitions {

    // Holds the transition elements in document order. The schema gives no minOccurs, so a present
    // transitions element carries at least one. With FIELD access JAXB fills this field directly.
    // The field name doubles as the XML element name and the propOrder entry.
    protected List<Project.Types.Pous.Pou.Transitions.Transition> transition;

    public Transitions() {
    }

    public List<Project.Types.Pous.Pou.Transitions.Transition> getTransition() {
        if (transition == null) {
            transition = new ArrayList<Project.Types.Pous.Pou.Transitions.Transition>();
        }
        return this.transition;
    }

/**
 * propOrder fixes the child order when written: body first, then the optional documentation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body",
    "documentation"
})
public static class Transition {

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

}

}

}

}

}
