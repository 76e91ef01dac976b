package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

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
public class Project$Types {

	// The schema sequence requires dataTypes to come before pous. propOrder fixes that order when
	// writing, so swapping the two names would produce XML that does not match the schema.
	@XmlElement(required = true)
	protected Project$Types$DataTypes dataTypes;
	// Also required by the schema. It is the second and last element of the sequence, after
	// dataTypes.
	@XmlElement(required = true)
	protected Project$Types$Pous pous;

	public Project$Types() {
		throw new Error("Unresolved compilation problems: \n\tThe package javax.xml.datatype is accessible from more than one module: <unnamed>, java.xml\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n\tXMLGregorianCalendar cannot be resolved to a type\n");
	}

	public Project$Types$DataTypes getDataTypes() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setDataTypes(Project$Types$DataTypes value) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public Project$Types$Pous getPous() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setPous(Project$Types$Pous value) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
