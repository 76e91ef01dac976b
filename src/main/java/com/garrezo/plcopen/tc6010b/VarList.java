package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Generic definition of the variable list for one POU scope
 * 			
 * 
 * <p>Classe Java per varList complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>
 * &lt;complexType name="varList">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.plcopen.org/xml/tc6.xsd}varListPlain">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="constant" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="retain" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nonretain" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="persistent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nonpersistent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varList")
@XmlSeeAlso({
    // Lists the subclasses so that a JAXBContext built from VarList also knows each one. Without
    // this, an instance of one of them would not be recognised when marshalling or unmarshalling
    // through a VarList reference.
    Project.Types.Pous.Pou.Interface.LocalVars.class,
    Project.Types.Pous.Pou.Interface.TempVars.class,
    Project.Types.Pous.Pou.Interface.InputVars.class,
    Project.Types.Pous.Pou.Interface.OutputVars.class,
    Project.Types.Pous.Pou.Interface.InOutVars.class,
    Project.Types.Pous.Pou.Interface.ExternalVars.class,
    Project.Types.Pous.Pou.Interface.GlobalVars.class
})
public class VarList
    extends VarListPlain
{

    // Optional attribute: null when absent and omitted on marshal.
    @XmlAttribute(name = "name")
    protected String name;
    // The five flags use the Boolean wrapper so an absent attribute stays null rather than false.
    // With FIELD access JAXB reads the field, not isConstant, so an unset flag is never written
    // out as false. No check stops retain and nonretain, or persistent and nonpersistent, from
    // both being true.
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
     * Recupera il valore della proprietÓ name.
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
     * Imposta il valore della proprietÓ name.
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
     * Recupera il valore della proprietÓ constant.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isConstant() {
        // An absent attribute reads as false. isConstant cannot tell "absent" from an explicit
        // false; read the field for that. setConstant(null) drops the attribute on the next
        // marshal.
        if (constant == null) {
            return false;
        } else {
            return constant;
        }
    }

    /**
     * Imposta il valore della proprietÓ constant.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setConstant(Boolean value) {
        this.constant = value;
    }

    /**
     * Recupera il valore della proprietÓ retain.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isRetain() {
        // Same null-to-false rule as isConstant.
        if (retain == null) {
            return false;
        } else {
            return retain;
        }
    }

    /**
     * Imposta il valore della proprietÓ retain.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRetain(Boolean value) {
        this.retain = value;
    }

    /**
     * Recupera il valore della proprietÓ nonretain.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isNonretain() {
        // Same null-to-false rule; independent of retain.
        if (nonretain == null) {
            return false;
        } else {
            return nonretain;
        }
    }

    /**
     * Imposta il valore della proprietÓ nonretain.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNonretain(Boolean value) {
        this.nonretain = value;
    }

    /**
     * Recupera il valore della proprietÓ persistent.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isPersistent() {
        // Same null-to-false rule as the other flags.
        if (persistent == null) {
            return false;
        } else {
            return persistent;
        }
    }

    /**
     * Imposta il valore della proprietÓ persistent.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPersistent(Boolean value) {
        this.persistent = value;
    }

    /**
     * Recupera il valore della proprietÓ nonpersistent.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isNonpersistent() {
        // Same null-to-false rule; independent of persistent.
        if (nonpersistent == null) {
            return false;
        } else {
            return nonpersistent;
        }
    }

    /**
     * Imposta il valore della proprietÓ nonpersistent.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNonpersistent(Boolean value) {
        this.nonpersistent = value;
    }

}
