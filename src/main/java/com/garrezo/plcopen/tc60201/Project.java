package com.garrezo.plcopen.tc60201;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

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
    protected Project.FileHeader fileHeader;
    @XmlElement(required = true)
    protected Project.ContentHeader contentHeader;
    @XmlElement(required = true)
    protected Project.Types types;
    @XmlElement(required = true)
    protected Project.Instances instances;
    // addData and documentation are optional; a null one is left out when marshalled.
    protected AddData addData;
    protected FormattedText documentation;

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

/**
 * Child elements follow propOrder. The remaining fields are attributes, whose order carries no
 * meaning.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "comment",
    "coordinateInfo",
    "addDataInfo",
    "addData"
})
public static class ContentHeader {

    // The XML element is "Comment" with a capital C. Renaming the field leaves the element name
    // unchanged.
    @XmlElement(name = "Comment")
    protected String comment;
    @XmlElement(required = true)
    protected Project.ContentHeader.CoordinateInfo coordinateInfo;
    protected AddDataInfo addDataInfo;
    protected AddData addData;
    // name is the only required attribute here. The other attributes may be null and are then left
    // out.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "version")
    protected String version;
    // Holds the xsd:dateTime as parsed, keeping a time zone offset or its absence.
    @XmlAttribute(name = "modificationDateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDateTime;
    @XmlAttribute(name = "organization")
    protected String organization;
    @XmlAttribute(name = "author")
    protected String author;
    // On unmarshal, leading and trailing whitespace is dropped and inner runs collapse to one
    // space, so " en  US " becomes "en US".
    @XmlAttribute(name = "language")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "language")
    protected String language;

    public ContentHeader() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    public Project.ContentHeader.CoordinateInfo getCoordinateInfo() {
        return coordinateInfo;
    }

    public void setCoordinateInfo(Project.ContentHeader.CoordinateInfo value) {
        this.coordinateInfo = value;
    }

    public AddDataInfo getAddDataInfo() {
        return addDataInfo;
    }

    public void setAddDataInfo(AddDataInfo value) {
        this.addDataInfo = value;
    }

    public AddData getAddData() {
        return addData;
    }

    public void setAddData(AddData value) {
        this.addData = value;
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

    public void setVersion(String value) {
        this.version = value;
    }

    public XMLGregorianCalendar getModificationDateTime() {
        return modificationDateTime;
    }

    public void setModificationDateTime(XMLGregorianCalendar value) {
        this.modificationDateTime = value;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String value) {
        this.organization = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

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
public static class CoordinateInfo {

    // pageSize has no required flag, so it may be null and is then omitted on output.
    protected Project.ContentHeader.CoordinateInfo.PageSize pageSize;
    // fbd, ld and sfc each carry their own scaling. A null one produces no element at all, not an
    // empty one.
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
 * Wraps one required scaling child. Each propOrder entry must name an existing field, or creating
 * the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public static class Fbd {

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
 * Anonymous type, used only inside its scaling element. BigDecimal keeps the attributes exactly as
 * written, so "0.1" stays 0.1 rather than a binary approximation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Scaling {

    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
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
 * Holds one required scaling child. The propOrder entry must match the field name, or building the
 * JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public static class Ld {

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
 * Anonymous type used only under ld. BigDecimal holds x and y exactly as written, so "2.5" is read
 * back unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Scaling {

    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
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
 * Optional page size with required x and y attributes. BigDecimal lets values such as "297.5"
 * round-trip without rounding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class PageSize {

    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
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
 * Carries one required scaling child. The field name must equal its propOrder entry, or the JAXB
 * context cannot be built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scaling"
})
public static class Sfc {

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
 * Anonymous type nested under sfc. x and y are BigDecimal, so a value like "0.25" is kept exactly,
 * with no floating-point error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class Scaling {

    @XmlAttribute(name = "x", required = true)
    protected BigDecimal x;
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
 * The fileHeader element is meant to contain general information about the exported file
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class FileHeader {

    /**
     * The four required attributes (companyName, productName, productVersion, creationDateTime)
     * are only declared required. JAXB checks that only when schema validation is turned on, so
     * after an unvalidated read any of them may be null.
     */
    @XmlAttribute(name = "companyName", required = true)
    protected String companyName;
    /**
     * The schema type is anyURI, but the value is held as a plain String, so no URI parsing or
     * checking happens at this level.
     */
    @XmlAttribute(name = "companyURL")
    @XmlSchemaType(name = "anyURI")
    protected String companyURL;
    @XmlAttribute(name = "productName", required = true)
    protected String productName;
    @XmlAttribute(name = "productVersion", required = true)
    protected String productVersion;
    @XmlAttribute(name = "productRelease")
    protected String productRelease;
    /**
     * Maps to xsd:dateTime through XMLGregorianCalendar. That type keeps the lexical fields, so a
     * value written without a timezone offset stays without one instead of gaining the local zone.
     */
    @XmlAttribute(name = "creationDateTime", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDateTime;
    /**
     * Optional attribute. When null, the attribute is left out on marshalling.
     */
    @XmlAttribute(name = "contentDescription")
    protected String contentDescription;

    public FileHeader() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String value) {
        this.companyName = value;
    }

    public String getCompanyURL() {
        return companyURL;
    }

    public void setCompanyURL(String value) {
        this.companyURL = value;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String value) {
        this.productVersion = value;
    }

    public String getProductRelease() {
        return productRelease;
    }

    public void setProductRelease(String value) {
        this.productRelease = value;
    }

    public XMLGregorianCalendar getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(XMLGregorianCalendar value) {
        this.creationDateTime = value;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String value) {
        this.contentDescription = value;
    }

}

/**
 * the instances element concerns the list of the configurations and resources currently enabled
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configurations"
})
public static class Instances {

    // Marked as a required element, but nothing in this class prevents it from being null. A
    // document read without schema validation can leave it unset, so callers should check it
    // before walking down to configurations.
    @XmlElement(required = true)
    protected Project.Instances.Configurations configurations;

    public Instances() {
    }

    public Project.Instances.Configurations getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Project.Instances.Configurations value) {
        this.configurations = value;
    }

/**
 * the configurations element contains a list of projects configurations
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configuration"
})
public static class Configurations {

    // The only child. Each Configuration becomes one configuration element, written in list order.
    // A null or empty list writes none. No setter is declared for the list.
    protected List<Project.Instances.Configurations.Configuration> configuration;

    public Configurations() {
    }

    public List<Project.Instances.Configurations.Configuration> getConfiguration() {
        if (configuration == null) {
            configuration = new ArrayList<Project.Instances.Configurations.Configuration>();
        }
        return this.configuration;
    }

/**
 * the configuration element contains a list of configurations of the projects
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "resource",
    "globalVars",
    "accessVars",
    "configVars",
    "addData",
    "documentation"
})
public static class Configuration {

    // Children are written in propOrder sequence: resource, globalVars, accessVars, configVars,
    // addData, documentation. Moving a name within propOrder changes the output and can break the
    // schema's element sequence.
    protected List<Project.Instances.Configurations.Configuration.Resource> resource;
    // Several globalVars elements may appear, whereas accessVars and configVars hold at most one
    // element each. A null or empty list writes nothing.
    protected List<VarList> globalVars;
    // Single optional element. When null, the accessVars element is omitted on marshalling. The
    // same holds for configVars below.
    protected VarListAccess accessVars;
    protected VarListConfig configVars;
    protected AddData addData;
    protected FormattedText documentation;
    // Required only by the schema binding, so it may be null after reading without validation.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // XML ID whose whitespace is collapsed on read, for example " C1 " becomes "C1". It must not
    // repeat any other globalId in the document, or IDREF lookups become ambiguous.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Configuration() {
    }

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

    public VarListAccess getAccessVars() {
        return accessVars;
    }

    public void setAccessVars(VarListAccess value) {
        this.accessVars = value;
    }

    public VarListConfig getConfigVars() {
        return configVars;
    }

    public void setConfigVars(VarListConfig value) {
        this.configVars = value;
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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String value) {
        this.globalId = value;
    }

/**
 * The configuration is organized with a set of resources
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "task",
    "globalVars",
    "pouInstance",
    "addData",
    "documentation"
})
public static class Resource {

    // Children are written as task, globalVars, pouInstance, addData, documentation, in that
    // order, whatever order the fields are declared in. No setter is declared for any of the three
    // lists.
    protected List<Project.Instances.Configurations.Configuration.Resource.Task> task;
    // Each VarList becomes its own globalVars element, so several may appear. A null or empty list
    // writes none.
    protected List<VarList> globalVars;
    protected List<PouInstance> pouInstance;
    protected AddData addData;
    protected FormattedText documentation;
    // Required only by the schema binding. An unvalidated read can leave it null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // An XML ID with whitespace collapsed by CollapsedStringAdapter. It shares one namespace with
    // every other globalId in the document, so a duplicate breaks IDREF resolution.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Resource() {
    }

    public List<Project.Instances.Configurations.Configuration.Resource.Task> getTask() {
        if (task == null) {
            task = new ArrayList<Project.Instances.Configurations.Configuration.Resource.Task>();
        }
        return this.task;
    }

    public List<VarList> getGlobalVars() {
        if (globalVars == null) {
            globalVars = new ArrayList<VarList>();
        }
        return this.globalVars;
    }

    public List<PouInstance> getPouInstance() {
        if (pouInstance == null) {
            pouInstance = new ArrayList<PouInstance>();
        }
        return this.pouInstance;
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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String value) {
        this.globalId = value;
    }

/**
 * A task element is used to describe a particular scheduling of programming organization units contained in the same resource
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pouInstance",
    "addData",
    "documentation"
})
public static class Task {

    // Child elements are written in propOrder sequence: pouInstance entries, then addData, then
    // documentation. Reordering these field declarations changes nothing; editing propOrder
    // changes the document. No setter is declared for this list.
    protected List<PouInstance> pouInstance;
    protected AddData addData;
    protected FormattedText documentation;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // single and interval are free strings here. Nothing in this class parses them as a variable
    // reference or a duration.
    @XmlAttribute(name = "single")
    protected String single;
    @XmlAttribute(name = "interval")
    protected String interval;
    // A primitive int, so a missing attribute reads as 0 rather than null. It cannot be told apart
    // from an explicit priority of 0.
    @XmlAttribute(name = "priority", required = true)
    protected int priority;
    // Bound as an XML ID. Surrounding and repeated whitespace is collapsed on read, so "  T1 "
    // becomes "T1". The value must be unique across the whole document, because IDREFs resolve
    // against every ID.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Task() {
    }

    public List<PouInstance> getPouInstance() {
        if (pouInstance == null) {
            pouInstance = new ArrayList<PouInstance>();
        }
        return this.pouInstance;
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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String value) {
        this.single = value;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String value) {
        this.interval = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String value) {
        this.globalId = value;
    }

}

}

}

}

}

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.plcopen.org/xml/tc6_0201}dataTypes"/>
 *         &lt;element ref="{http://www.plcopen.org/xml/tc6_0201}pous"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dataTypes", "pous" })
public static class Types {

	// The schema sequence requires dataTypes to come before pous. propOrder fixes that order when
	// writing, so swapping the two names would produce XML that does not match the schema.
	@XmlElement(required = true)
	protected Project.Types.DataTypes dataTypes;
	// Also required by the schema. It is the second and last element of the sequence, after
	// dataTypes.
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

/**
 * the data type element concerns the data types of the project
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataType"
})
public static class DataTypes {

    // Each entry becomes one dataType element, written in list order, and a null or empty list
    // writes none. The element type is the nested Project.Types.DataTypes.DataType, not the
    // DataType used for baseType. No setter is declared.
    protected List<Project.Types.DataTypes.DataType> dataType;

    public DataTypes() {
    }

    public List<Project.Types.DataTypes.DataType> getDataType() {
        if (dataType == null) {
            dataType = new ArrayList<Project.Types.DataTypes.DataType>();
        }
        return this.dataType;
    }

/**
 * the data type element allows the definition of a new data type enabling it to used as the type of variable and the return type of functions
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "baseType",
    "initialValue",
    "addData",
    "documentation"
})
public static class DataType {

    // baseType is the one required child and is written first, ahead of initialValue, addData and
    // documentation as listed in propOrder. Its type is DataType, which is a different class from
    // the enclosing Project.Types.DataTypes.DataType.
    @XmlElement(required = true)
    protected com.garrezo.plcopen.tc60201.DataType baseType;
    // Optional element. When null, no initialValue element is written.
    protected Value initialValue;
    protected AddData addData;
    protected FormattedText documentation;
    // Required only by the schema binding. This class declares no globalId, so unlike tasks,
    // resources and actions it carries no XML ID for IDREFs to point at.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public DataType() {
    }

    public com.garrezo.plcopen.tc60201.DataType getBaseType() {
        return baseType;
    }

    public void setBaseType(com.garrezo.plcopen.tc60201.DataType value) {
        this.baseType = value;
    }

    public Value getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Value value) {
        this.initialValue = value;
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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

}

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.plcopen.org/xml/tc6_0201}pou" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pou" })
public static class Pous {

	// Holds every pou child element in document order. The schema allows an unbounded number of
	// pou elements, so this is a list rather than a single value. Field access binds the element
	// to this field by its name.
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
 * propOrder lists field names, not element names, which is why it holds _interface. Output order
 * is interface, actions, transitions, body, addData, documentation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "_interface",
        "actions",
        "transitions",
        "body",
        "addData",
        "documentation"
})
public static class Pou {

    // interface is a Java keyword, hence the underscore. The explicit name keeps the XML element
    // as interface. Renaming the field also requires changing the matching propOrder entry.
    @XmlElement(name = "interface")
    protected Project.Types.Pous.Pou.Interface _interface;
    // actions and transitions are single wrapper objects and may be null, in which case the
    // element is omitted entirely.
    protected Project.Types.Pous.Pou.Actions actions;
    protected Project.Types.Pous.Pou.Transitions transitions;
    // A list, so a POU may carry several body elements in sequence. An empty list writes none.
    protected List<Body> body;
    protected AddData addData;
    protected FormattedText documentation;
    // Mandatory in the schema, but nothing in this class enforces it. Set it before marshalling.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Written as an attribute through the PouType enum and also mandatory in the schema.
    @XmlAttribute(name = "pouType", required = true)
    protected PouType pouType;
    // XmlID makes globalId a document-wide key for IDREF references, so it must be unique across
    // the whole document and a valid xs:ID name. CollapsedStringAdapter trims and collapses
    // whitespace when reading.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    /**
     * Gets the value of the interface property.
     * 
     * @return
     *     possible object is
     *     {@link Project.Types.Pous.Pou.Interface }
     *     
     */
    public Project.Types.Pous.Pou.Interface getInterface() {
        return _interface;
    }

    /**
     * Sets the value of the interface property.
     * 
     * @param value
     *     allowed object is
     *     {@link Project.Types.Pous.Pou.Interface }
     *     
     */
    public void setInterface(Project.Types.Pous.Pou.Interface value) {
        this._interface = value;
    }

    /**
     * Gets the value of the actions property.
     * 
     * @return
     *     possible object is
     *     {@link Project.Types.Pous.Pou.Actions }
     *     
     */
    public Project.Types.Pous.Pou.Actions getActions() {
        return actions;
    }

    /**
     * Sets the value of the actions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Project.Types.Pous.Pou.Actions }
     *     
     */
    public void setActions(Project.Types.Pous.Pou.Actions value) {
        this.actions = value;
    }

    /**
     * Gets the value of the transitions property.
     * 
     * @return
     *     possible object is
     *     {@link Project.Types.Pous.Pou.Transitions }
     *     
     */
    public Project.Types.Pous.Pou.Transitions getTransitions() {
        return transitions;
    }

    /**
     * Sets the value of the transitions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Project.Types.Pous.Pou.Transitions }
     *     
     */
    public void setTransitions(Project.Types.Pous.Pou.Transitions value) {
        this.transitions = value;
    }

    /**
     * Gets the value of the body property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the body property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Body }
     * 
     * 
     */
    public List<Body> getBody() {
        // Created on first call so callers never get null. The returned list is the field itself,
        // not a copy.
        if (body == null) {
            body = new ArrayList<Body>();
        }
        return this.body;
    }

    /**
     * Gets the value of the addData property.
     * 
     * @return
     *     possible object is
     *     {@link AddData }
     *     
     */
    public AddData getAddData() {
        return addData;
    }

    /**
     * Sets the value of the addData property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddData }
     *     
     */
    public void setAddData(AddData value) {
        this.addData = value;
    }

    /**
     * Gets the value of the documentation property.
     * 
     * @return
     *     possible object is
     *     {@link FormattedText }
     *     
     */
    public FormattedText getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormattedText }
     *     
     */
    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the pouType property.
     * 
     * @return
     *     possible object is
     *     {@link PouType }
     *     
     */
    public PouType getPouType() {
        return pouType;
    }

    /**
     * Sets the value of the pouType property.
     * 
     * @param value
     *     allowed object is
     *     {@link PouType }
     *     
     */
    public void setPouType(PouType value) {
        this.pouType = value;
    }

    /**
     * Gets the value of the globalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Sets the value of the globalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlobalId(String value) {
        this.globalId = value;
    }

/**
 * FIELD access makes JAXB read and write the fields directly rather than through the getters and
 * setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "action"
})
public static class Actions {

    protected List<Project.Types.Pous.Pou.Actions.Action> action;

    /**
     * Gets the value of the action property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the action property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Project.Types.Pous.Pou.Actions.Action }
     * 
     * 
     */
    public List<Project.Types.Pous.Pou.Actions.Action> getAction() {
        // The list is created on first call, so callers never see null. An empty list writes no
        // action elements.
        if (action == null) {
            action = new ArrayList<Project.Types.Pous.Pou.Actions.Action>();
        }
        return action;
    }

/**
 * The action element allows the description of an action to be associated with a pou
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body",
    "addData",
    "documentation"
})
public static class Action {

    // body is required and is written first, ahead of addData and documentation, following
    // propOrder. Without validation, a read can still leave it null.
    @XmlElement(required = true)
    protected Body body;
    protected AddData addData;
    protected FormattedText documentation;
    // Required attribute. The same validation caveat applies, so it may be null after an
    // unvalidated read.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // XML ID with whitespace collapsed on read. It must be unique across all globalId values in
    // the document, including those on tasks, resources and configurations, because IDREFs resolve
    // against all of them together.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    public Action() {
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body value) {
        this.body = value;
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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String value) {
        this.globalId = value;
    }

}

}

/**
 * propOrder fixes the written order: returnType first, then the variable sections, then addData,
 * then documentation. Reordering this list changes the XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "returnType",
        "localVarsOrTempVarsOrInputVars",
        "addData",
        "documentation"
})
public static class Interface {

    // May stay null, in which case no returnType element is written.
    protected DataType returnType;
    // Each element name maps to its own subclass, so on reading the object's class records which
    // section it came from, and on writing the class picks the element name back. accessVars has
    // no subclass and binds to plain VarList, so a bare VarList is written as accessVars. Sections
    // keep document order and may repeat or interleave.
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
    protected AddData addData;
    protected FormattedText documentation;

    /**
     * Gets the value of the returnType property.
     * 
     * @return
     *     possible object is
     *     {@link DataType }
     *     
     */
    public DataType getReturnType() {
        return returnType;
    }

    /**
     * Sets the value of the returnType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataType }
     *     
     */
    public void setReturnType(DataType value) {
        this.returnType = value;
    }

    /**
     * Gets the value of the localVarsOrTempVarsOrInputVars property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the localVarsOrTempVarsOrInputVars property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Project.Types.Pous.Pou.Interface.LocalVars }
     * {@link Project.Types.Pous.Pou.Interface.TempVars }
     * {@link Project.Types.Pous.Pou.Interface.InputVars }
     * {@link Project.Types.Pous.Pou.Interface.OutputVars }
     * {@link Project.Types.Pous.Pou.Interface.InOutVars }
     * {@link Project.Types.Pous.Pou.Interface.ExternalVars }
     * {@link Project.Types.Pous.Pou.Interface.GlobalVars }
     * {@link VarList }
     * 
     * 
     */
    public List<VarList> getLocalVarsOrTempVarsOrInputVars() {
        // Created on first call so the result is never null. The returned list is the field
        // itself, so edits to it are what gets marshalled.
        if (localVarsOrTempVarsOrInputVars == null) {
            localVarsOrTempVarsOrInputVars = new ArrayList<VarList>();
        }
        return this.localVarsOrTempVarsOrInputVars;
    }

    /**
     * Gets the value of the addData property.
     * 
     * @return
     *     possible object is
     *     {@link AddData }
     *     
     */
    public AddData getAddData() {
        return addData;
    }

    /**
     * Sets the value of the addData property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddData }
     *     
     */
    public void setAddData(AddData value) {
        this.addData = value;
    }

    /**
     * Gets the value of the documentation property.
     * 
     * @return
     *     possible object is
     *     {@link FormattedText }
     *     
     */
    public FormattedText getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormattedText }
     *     
     */
    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class ExternalVars
        extends VarList {


}

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class GlobalVars
        extends VarList {


}

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class InOutVars
        extends VarList {


}

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class InputVars
        extends VarList {


}

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class LocalVars
        extends VarList {


}

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class OutputVars
        extends VarList {


}

/**
 * Adds nothing to VarList; its type alone tells which section it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public static class TempVars
        extends VarList {


}

}

/**
 * Wrapper holding zero or more transition elements, kept in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "transition"
})
public static class Transitions {

    protected List<Project.Types.Pous.Pou.Transitions.Transition> transition;

    /**
     * Gets the value of the transition property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the transition property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Project.Types.Pous.Pou.Transitions.Transition }
     * 
     * 
     */
    public List<Project.Types.Pous.Pou.Transitions.Transition> getTransition() {
        // Lazily created so callers can add without a null check. The list is live, so additions
        // appear on the next marshal.
        if (transition == null) {
            transition = new ArrayList<Project.Types.Pous.Pou.Transitions.Transition>();
        }
        return this.transition;
    }

/**
 * propOrder fixes the element order as body, addData, documentation. name and globalId are
 * attributes and so take no place in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body",
        "addData",
        "documentation"
})
public static class Transition {

    // required marks body as mandatory in the schema, but setBody still accepts null. Set it
    // before marshalling.
    @XmlElement(required = true)
    protected Body body;
    protected AddData addData;
    protected FormattedText documentation;
    // Mandatory in the schema, yet nothing in this class checks it, so a null name must be avoided
    // by the caller.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // XmlID makes globalId a document-wide key for IDREF references, so values must be unique
    // within a document and valid xs:ID names. CollapsedStringAdapter trims and collapses
    // whitespace when reading.
    @XmlAttribute(name = "globalId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String globalId;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link Body }
     *     
     */
    public Body getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link Body }
     *     
     */
    public void setBody(Body value) {
        this.body = value;
    }

    /**
     * Gets the value of the addData property.
     * 
     * @return
     *     possible object is
     *     {@link AddData }
     *     
     */
    public AddData getAddData() {
        return addData;
    }

    /**
     * Sets the value of the addData property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddData }
     *     
     */
    public void setAddData(AddData value) {
        this.addData = value;
    }

    /**
     * Gets the value of the documentation property.
     * 
     * @return
     *     possible object is
     *     {@link FormattedText }
     *     
     */
    public FormattedText getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormattedText }
     *     
     */
    public void setDocumentation(FormattedText value) {
        this.documentation = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the globalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Sets the value of the globalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlobalId(String value) {
        this.globalId = value;
    }

}

}

}

}

}

}
