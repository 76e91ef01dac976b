/**
 * Puts every JAXB-mapped element in this package under the namespace declared here, so marshalled
 * XML elements carry namespace qualification.
 */
@XmlSchema(namespace = "http://www.plcopen.org/xml/tc6.xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
