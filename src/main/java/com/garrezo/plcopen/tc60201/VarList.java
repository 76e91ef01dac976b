package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for varList complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="varList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.plcopen.org/xml/tc6_0201}namePl" default="" />
 *       &lt;attribute name="constant" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="retain" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="nonretain" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="persistent" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="nonpersistent" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varList")
@XmlSeeAlso({ Project.Types.Pous.Pou.Interface.LocalVars.class, Project.Types.Pous.Pou.Interface.TempVars.class,
		Project.Types.Pous.Pou.Interface.InputVars.class, Project.Types.Pous.Pou.Interface.OutputVars.class,
		Project.Types.Pous.Pou.Interface.InOutVars.class, Project.Types.Pous.Pou.Interface.ExternalVars.class,
		Project.Types.Pous.Pou.Interface.GlobalVars.class })
public class VarList extends VarListPlain {

	// When the attribute is absent this stays null and getName returns null. The schema default of
	// an empty string is not applied here.
	@XmlAttribute(name = "name")
	protected String name;
	// The flags are boxed Boolean so that an absent attribute stays null, which is different from
	// an explicit false. Each is-getter turns null into the schema default of false.
	@XmlAttribute(name = "constant")
	protected Boolean constant;
	@XmlAttribute(name = "retain")
	protected Boolean retain;
	@XmlAttribute(name = "nonretain")
	protected Boolean nonretain;
	@XmlAttribute(name = "persistent")
	protected Boolean persistent;
	@XmlAttribute(name = "nonpersistent")
	protected Boolean nonpersistent;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the constant property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isConstant() {
		// Null means the attribute was absent, so the schema default false is returned.
		if (constant == null) {
			return false;
		} else {
			return constant;
		}
	}

	/**
	 * Sets the value of the constant property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setConstant(Boolean value) {
		// Passing null clears the value, so the attribute is left out when writing and isConstant
		// then reports false.
		this.constant = value;
	}

	/**
	 * Gets the value of the retain property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isRetain() {
		// No check links retain to nonretain. Both can be true at once.
		if (retain == null) {
			return false;
		} else {
			return retain;
		}
	}

	/**
	 * Sets the value of the retain property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setRetain(Boolean value) {
		// Null clears the value, and isRetain then reports false.
		this.retain = value;
	}

	/**
	 * Gets the value of the nonretain property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isNonretain() {
		if (nonretain == null) {
			return false;
		} else {
			return nonretain;
		}
	}

	/**
	 * Sets the value of the nonretain property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setNonretain(Boolean value) {
		this.nonretain = value;
	}

	/**
	 * Gets the value of the persistent property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isPersistent() {
		// No check links persistent to nonpersistent. Both can be true at once.
		if (persistent == null) {
			return false;
		} else {
			return persistent;
		}
	}

	/**
	 * Sets the value of the persistent property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setPersistent(Boolean value) {
		// Null clears the value, and isPersistent then reports false.
		this.persistent = value;
	}

	/**
	 * Gets the value of the nonpersistent property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isNonpersistent() {
		if (nonpersistent == null) {
			return false;
		} else {
			return nonpersistent;
		}
	}

	/**
	 * Sets the value of the nonpersistent property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setNonpersistent(Boolean value) {
		this.nonpersistent = value;
	}

}
