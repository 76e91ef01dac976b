/*
 * Factory for every type of the graph model; each create method only calls the public no-argument
 * constructor, so direct construction gives the same object. Returned objects are unconnected: a
 * node needs pins added to its lists, a link needs setSrc and setTarget, and a pou needs its
 * interface and worksheets.
 */
package com.garrezo.graphmodel.ladder;

/**
 * Creates the objects of the graph model. Nodes come without connection points; see
 * ModelUtils.prepareNewGnode for the default ones.
 */
public class LadderFactory
{
    /**
     * Shared instance; the factory keeps no state, so any other instance would behave the same.
     */
    public static final LadderFactory eINSTANCE = new LadderFactory();

    public Pou createPou()
    {
        return new Pou();
    }

    public PouInterface createPouInterface()
    {
        return new PouInterface();
    }

    public VarSpec createVarSpec()
    {
        return new VarSpec();
    }

    public Worksheet createWorksheet()
    {
        return new Worksheet();
    }

    public ConnPointIn createConnPointIn()
    {
        return new ConnPointIn();
    }

    public ConnPointOut createConnPointOut()
    {
        return new ConnPointOut();
    }

    public Link createLink()
    {
        // Both ends start null, so the link is in no pin's list until setSrc and setTarget are
        // called.
        return new Link();
    }

    public Block createBlock()
    {
        return new Block();
    }

    public Coil createCoil()
    {
        return new Coil();
    }

    public Contact createContact()
    {
        return new Contact();
    }

    public ConnectorBegin createConnectorBegin()
    {
        return new ConnectorBegin();
    }

    public ConnectorEnd createConnectorEnd()
    {
        return new ConnectorEnd();
    }

    public Expression createExpression()
    {
        return new Expression();
    }

    public VarRef createVarRef()
    {
        return new VarRef();
    }

    public Jump createJump()
    {
        return new Jump();
    }

    public Return createReturn()
    {
        return new Return();
    }

    public Label createLabel()
    {
        return new Label();
    }

    public Rail createRail()
    {
        return new Rail();
    }

    public Annotation createAnnotation()
    {
        return new Annotation();
    }
}
