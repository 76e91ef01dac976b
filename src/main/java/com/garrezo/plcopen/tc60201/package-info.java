/**
 * Places every JAXB-mapped element of this package in the schema's namespace, with locally
 * declared elements namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.plcopen.org/xml/tc6_0201", elementFormDefault = XmlNsForm.QUALIFIED)
package com.garrezo.plcopen.tc60201;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
