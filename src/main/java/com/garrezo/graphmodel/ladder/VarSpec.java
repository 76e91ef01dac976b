/*
 * Plain holder for one variable declaration, kept as strings and flags with no checking: the
 * strings start null and the flags false until set.
 */
package com.garrezo.graphmodel.ladder;

/**
 * One declared variable of a graphical POU, kept as text: type is the name of a VariableKind
 * (VAR, INPUT, OUTPUT...), datatype, init and at are IEC text.
 */
public class VarSpec
{
    /**
     * Held as free text rather than an enum, so a misspelled kind is stored as given.
     */
    private String type;
    private String name;
    private String datatype;
    private String init;
    private String at;
    /**
     * Independent flags; setting one leaves the other unchanged.
     */
    private boolean retain;
    private boolean constant;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDatatype()
    {
        return datatype;
    }

    public void setDatatype(String datatype)
    {
        this.datatype = datatype;
    }

    public String getInit()
    {
        return init;
    }

    public void setInit(String init)
    {
        this.init = init;
    }

    public String getAt()
    {
        return at;
    }

    public void setAt(String at)
    {
        this.at = at;
    }

    public boolean isRetain()
    {
        return retain;
    }

    public void setRetain(boolean retain)
    {
        this.retain = retain;
    }

    public boolean isConstant()
    {
        return constant;
    }

    public void setConstant(boolean constant)
    {
        this.constant = constant;
    }
}
