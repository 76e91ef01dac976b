/*
 * Plain holder for one program unit. Every field starts null until set except body, an empty live
 * list that callers fill with worksheets. PouWithTopology walks body in list order, so worksheet
 * order decides the node order there, which numbers link groups and breaks ties between equal
 * positions.
 */
package com.garrezo.graphmodel.ladder;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A graphical POU: its interface (the declared variables) and its body, a list of worksheets
 * holding the nodes.
 */
public class Pou
{
    private String name;
    private PouLangEnum lang;
    private PouTypeEnum type;
    /**
     * The return type of a function, null for other POUs.
     */
    private String datatype;
    private String comment;
    /**
     * Null until set; createPou does not supply one, and nothing here checks it against the body.
     */
    private PouInterface pouInterface;
    private final EList<Worksheet> body = new BasicEList<Worksheet>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public PouLangEnum getLang()
    {
        return lang;
    }

    public void setLang(PouLangEnum lang)
    {
        this.lang = lang;
    }

    public PouTypeEnum getType()
    {
        return type;
    }

    public void setType(PouTypeEnum type)
    {
        this.type = type;
    }

    public String getDatatype()
    {
        return datatype;
    }

    public void setDatatype(String datatype)
    {
        this.datatype = datatype;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public PouInterface getPouInterface()
    {
        return pouInterface;
    }

    public void setPouInterface(PouInterface pouInterface)
    {
        this.pouInterface = pouInterface;
    }

    public EList<Worksheet> getBody()
    {
        return body;
    }
}
