/*
 * Converts one PLCopen graphical POU (an LD, FBD or SFC body) into a ladder-model Pou. process()
 * runs four steps in a fixed order. Step 1 creates the model pou and sets the coordinate scaling.
 * Step 2 builds the variable interface. Step 3 turns each body element into a Gnode and records,
 * for each new input point, the PLCopen connections that feed it. Step 4 resolves those records
 * into Links by finding each source node through its localId plus 100. The scaling must exist
 * before nodes are positioned, and every node must exist before connections resolve. Messages and
 * the serialization of types, values and text go through the shared POProject10b.
 */
package com.garrezo.plcopen;

import com.garrezo.graphmodel.DtPosition;
import com.garrezo.graphmodel.DtSize;
import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.graphmodel.ladder.Block;
import com.garrezo.graphmodel.ladder.Coil;
import com.garrezo.graphmodel.ladder.ConnPointIn;
import com.garrezo.graphmodel.ladder.ConnPointOut;
import com.garrezo.graphmodel.ladder.Contact;
import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.graphmodel.ladder.LadderFactory;
import com.garrezo.graphmodel.ladder.Link;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.graphmodel.ladder.PouTypeEnum;
import com.garrezo.graphmodel.ladder.Rail;
import com.garrezo.graphmodel.ladder.VarSpec;
import com.garrezo.graphmodel.ladder.Worksheet;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.PouType;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.plcopen.tc6010b.Body;
import com.garrezo.plcopen.tc6010b.Connection;
import com.garrezo.plcopen.tc6010b.ConnectionPointIn;
import com.garrezo.plcopen.tc6010b.ConnectionPointOut;
import com.garrezo.plcopen.tc6010b.DataType;
import com.garrezo.plcopen.tc6010b.EdgeModifierType;
import com.garrezo.plcopen.tc6010b.FormattedText;
import com.garrezo.plcopen.tc6010b.Position;
import com.garrezo.plcopen.tc6010b.Project;
import com.garrezo.plcopen.tc6010b.StorageModifierType;
import com.garrezo.plcopen.tc6010b.VarList;
import com.garrezo.plcopen.tc6010b.VarListPlain;
import com.garrezo.util.StringUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the source pou and the state built up while converting it; nodes, connections, myrails and
 * the rail ID sets are only assigned inside process().
 */
public class GraphPouImporter10b {
    // ---------------------------
    //   field definition
    // ---------------------------
    private final POProject10b poProject;
    public final Project.Types.Pous.Pou pou;
    public final PouLanguage lang;

    /**
     * Error and warning counters are incremented alongside forwarding the message to poProject and
     * can be read through the getters.
     */
    private int contErrors = 0;
    private int contWarnings = 0;

    /**
     * Set in step 1 by PouType.valueOf on the PLCopen type's string form, so the two enums must
     * share constant names.
     */
    private PouType type;

    private Pou mypou;
    /**
     * Factor from PLCopen coordinates to model units; it stays 1 unless an FBD scaling with a
     * positive Y is given, e.g. Y=24 gives 12/24 = 0.5.
     */
    private double scaling = 1;
    /**
     * Grid step in model units, used as the numerator of the scaling, for snapping y positions and
     * for spacing connection points.
     */
    public static final int GRID_SIZE = 12;

    private List<Object> nodes;
    /**
     * Reflective snapshot of each raw body element, keyed by the element object itself.
     */
    private HashMap<Object, CommonNodeProperties> commonNodeProperties = new HashMap<>();

    /**
     * Filled in step 3 and consumed in step 4: for each model input point, either the PLCopen
     * connections that feed it or an expression.
     */
    private HashMap<ConnPointIn, GraphPouImporter10b.ConnectionsOrExpression> connections;
    /**
     * Model rails from ModelUtils, index 0 left and 1 right; either entry may be null.
     */
    private Rail[] myrails;
    /**
     * PLCopen localIds of the rail elements; the left set lets step 4 redirect links that start at
     * a left rail to the model's left rail.
     */
    private HashSet<Integer> railsRight;
    private HashSet<Integer> railsLeft;

    // ---------------------------
    //   implementation
    // ---------------------------

    public GraphPouImporter10b( Project.Types.Pous.Pou pou, PouLanguage ilang, POProject10b poProject ){
        this.poProject = poProject;

        this.pou = pou;
        this.lang=ilang;
    }

    /** Main method. Process the POU */
    public Pou process(){
        // Step 1. Instantiate the pou object
        instantiateMyPou();
        // Step 2. Process variables
        processVariables();
        // Step 3. Process nodes
        processNodes();
        // Step 4. Process connections
        processConnections();

        // The result is returned even when elements were skipped; those cases only produce
        // warnings in poProject and raise contWarnings.
        return mypou;
    }
    //======================
    //     Step 1
    //======================
    private void instantiateMyPou(){
        StringBuilder txt = new StringBuilder();
        txt.setLength(0);
        String returnType = null;

        // 1. type
        type=PouType.valueOf( this.pou.getPouType().toString() );

        addInfo( new StringBuilder().append("Processing graphical pou '")
                        .append(pou.getName())
                        .append("' lang=")
                        .append(lang)
                        .append(" type=")
                        .append(getTypeAsString())
                        .toString());

        // 2. if transitions, report it
        if( pou.getTransitions()!=null && pou.getTransitions().getTransition().size()>0 ){
            addWarning( new StringBuilder().append("Graphical pou '")
                    .append(pou.getName())
                    .append("' lang=")
                    .append(lang)
                    .append(" has ")
                    .append(pou.getTransitions().getTransition().size())
                    .append(" transitions. IGNORED")
                    .toString() );
        }

        // 3. Return type if present
        if( type==PouType.FUNCTION ){
            // The interface is optional, so a function without one passes a null return type to
            // serializeDt.
            DataType rt = pou.getInterface()!=null ? pou.getInterface().getReturnType() : null;
            // serializeDt appends into txt, so the buffer is cleared right after reading it so
            // that the documentation step starts empty.
            this.poProject.serializeDt( rt , txt, false );

            returnType = txt.toString();
            txt.setLength(0);
        }

        // 4. create the model
        mypou = ModelUtils.createPou( pou.getName(),
                ( lang==PouLanguage.LD ? PouLangEnum.LD : (lang==PouLanguage.FBD ? PouLangEnum.FBD : PouLangEnum.SFC) ),
                ( type==PouType.FUNCTION ? PouTypeEnum.FUNCTION : (type==PouType.PROGRAM? PouTypeEnum.PROGRAM : PouTypeEnum.FUNCTION_BLOCK) ),
                returnType
               );

        // 5. check comments
        poProject.serializeTxt(pou.getDocumentation(), txt, true);
        // A result of one character or less is not treated as a comment; longer text is prefixed
        // with the project's general comment info.
        if( txt.length()>1 ){
            txt.insert( 0, poProject.gralCommentInfo());
            mypou.setComment(txt.toString());

            txt.setLength(0);
        }

        // 6. assign the scaling, if present
        if( poProject.getCoordinateInfo()!=null && poProject.getCoordinateInfo().getFbd()!=null
                && poProject.getCoordinateInfo().getFbd().getScaling()!=null ){
            // Only the absolute Y of the FBD scaling is used and intValue truncates fractions, so
            // Y=-24 gives 24, while a value below 1 gives 0 and leaves the scaling at 1.
            int scaling = poProject.getCoordinateInfo().getFbd().getScaling().getY().abs().intValue();
            if( scaling>0 ) this.scaling = ((double)GRID_SIZE) / ((double)scaling);
        }
    }
    /**
     * Scales a PLCopen coordinate to the model's units
     *
     * @param value the coordinate to scale
     * @param snapToGrid if we want to throw the value to the grid
     * @return the scaled value
     */
    private int scale( double value, boolean snapToGrid ){
        // Snapping divides by the grid, rounds by adding 0.5 before the int cast, and multiplies
        // back: with scaling 0.5, value 50 gives 25/12 = 2.08, plus 0.5 is 2.58, cast to 2, so 24;
        // without snapping it gives (int)(25.5) = 25.
        if( snapToGrid) return GRID_SIZE * ((int)((value*scaling/((double)GRID_SIZE))+0.5));
        else return (int) (0.5 + value*scaling);
    }

    //======================
    //     Step 2
    //======================
    private void processVariables(){
        StringBuilder txt = new StringBuilder();
        txt.setLength(0);
        VarSpec vd;
        VariableKind vk;

        // 1. Create the POU interface
        this.mypou.setPouInterface( LadderFactory.eINSTANCE.createPouInterface() );
        // The interface is optional
        if( pou.getInterface()==null ) return;

        for( VarList list: pou.getInterface().getLocalVarsOrTempVarsOrInputVars() ){
            // VAR is the default for local lists and for any list subtype not matched below.
            vk = VariableKind.VAR;
            if( list instanceof Project.Types.Pous.Pou.Interface.InputVars ) vk=VariableKind.INPUT;
            else if( list instanceof Project.Types.Pous.Pou.Interface.OutputVars ) vk=VariableKind.OUTPUT;
            else if( list instanceof Project.Types.Pous.Pou.Interface.InOutVars ) vk=VariableKind.IN_OUT;
            else if( list instanceof Project.Types.Pous.Pou.Interface.GlobalVars ) vk=VariableKind.GLOBAL;
            else if( list instanceof Project.Types.Pous.Pou.Interface.TempVars ) vk=VariableKind.TEMP;
            else if( list instanceof Project.Types.Pous.Pou.Interface.ExternalVars ) vk=VariableKind.EXTERNAL;

            // Retain, constant and persistent are attributes of the whole list, so they apply to
            // every variable in it.
            boolean retain=list.isRetain(), constant=list.isConstant(), persitent= list.isPersistent();

            for( VarListPlain.Variable variable: list.getVariable() ){
                vd = LadderFactory.eINSTANCE.createVarSpec();
                vd.setType(vk.toString());

                vd.setName(variable.getName());
                // Init value
                if( variable.getInitialValue()!=null ){
                    // serializeValue appends the initial value into txt; an init is set only when
                    // it produced some text.
                    poProject.serializeValue(   variable.getInitialValue().getSimpleValue(),
                                                variable.getInitialValue().getArrayValue(),
                                                variable.getInitialValue().getStructValue(),
                                                txt,false);
                }
                if( txt.length()>0 )  vd.setInit( txt.toString() );
                // Clearing here keeps the init text out of the datatype text that is built next in
                // the same buffer.
                txt.setLength(0);
                // Location
                vd.setAt( variable.getAddress() );
                // Datatype
                poProject.serializeDt(variable.getType(), txt, true);
                vd.setDatatype(txt.toString());
                txt.setLength(0);
                // Boolean flags
                if( retain ){
                    vd.setRetain(true);
                    if( constant==false && persitent==false );
                    else
                        addWarning("constant / persistent attribute not compatible with RETAIN");
                }
                vd.setConstant(constant);
                // Persistence is not stored on the VarSpec; it only produces a warning.
                if( persitent ) addWarning("Persisted attribute is ignored");

                this.mypou.getPouInterface().getVars().add(vd);
            }
        }
    }

    //======================
    //     Step 3
    //======================
    /** this method process different node types, it has to create the new Gnode augmented with all its connection points and also, it needs to
     * keep the original structure to track the connections
     */
    private void processNodes(){


        // 0. Initialize the nodes
        this.railsLeft = new HashSet<Integer>();
        this.railsRight = new HashSet<Integer>();
        HashSet<String> instanceNames = new HashSet<String>();
        // Rails come from the freshly created model pou, not from the PLCopen body; PLCopen rail
        // elements are mapped onto these two.
        myrails = ModelUtils.getRails( this.mypou );
        this.connections = new HashMap<ConnPointIn, GraphPouImporter10b.ConnectionsOrExpression>();

        // 1. Get all the nodes
        if( lang==PouLanguage.LD )
            this.nodes= this.pou.getBody().getLD().getCommentOrErrorOrConnector();
        else if( lang==PouLanguage.FBD )
            this.nodes= this.pou.getBody().getFBD().getCommentOrErrorOrConnector();
        else
            this.nodes= this.pou.getBody().getSFC().getCommentOrErrorOrConnector();

        // 2. Create the nodes, and keep the right and left rails.
         for( Object cpin: this.nodes ){
            // Properties are captured for every element, including those that end up unsupported.
            CommonNodeProperties cnp = new CommonNodeProperties( cpin );
            this.commonNodeProperties.put(cpin, cnp);
            Gnode n = null;

            // Step 3.1 Insert the node in the pou, will associate the same ID, and assign the right types
            if( cpin instanceof Body.SFC.LeftPowerRail || cpin instanceof Body.SFC.RightPowerRail ){
                // A left rail gets no model node; only its ID is recorded, so that step 4 can link
                // from the model's left rail instead.
                if( cpin instanceof Body.SFC.LeftPowerRail ){
                    this.railsLeft.add( ((Body.SFC.LeftPowerRail) cpin).getLocalId().intValue() );
                }
                if( cpin instanceof Body.SFC.RightPowerRail){
                    // A right rail also gets no node: its incoming connections are attached to the
                    // first input point of the model's right rail, which step 4 then links like
                    // any other target.
                    this.railsRight.add( ((Body.SFC.RightPowerRail) cpin).getLocalId().intValue() );

                    // right rail
                    Rail r = myrails[ 1 ];
                    if( r!=null ){
                        // Uses the input points that CommonNodeProperties collected through
                        // reflection.
                        for( ConnectionPointIn cp: cnp.cpin ){
                            this.addConnectionPointConnections( (ConnPointIn) r.getConnsIn().get(0), cp );
                        }// for each connection point in
                    }
                    else {
                        this.addWarning("Rail found but we dont have rails!");
                    }
                }
            }
            else if( cpin instanceof Body.SFC.Coil ){
                n = LadderFactory.eINSTANCE.createCoil();

                ModelUtils.prepareNewGnode( n, ((Body.SFC.Coil)cpin).getVariable() );

                // Storage
                String ct=" ";
                StorageModifierType sm = ((Body.SFC.Coil)cpin).getStorage();
                if( sm==StorageModifierType.RESET ) ct="R";
                else if( sm==StorageModifierType.SET ) ct="S";
                // Negation
                if( ((Body.SFC.Coil)cpin).isNegated() ) ct="/";
                // EDGES
                EdgeModifierType mt=((Body.SFC.Coil)cpin).getEdge();
                if( mt==EdgeModifierType.FALLING ) ct="N";
                else if( mt==EdgeModifierType.RISING ) ct="P";

                ((Coil) n).setCType(ct);

                // Connection
                addConnectionPointConnections( (ConnPointIn)n.getConnsIn().get(0), ((Body.SFC.Coil) cpin).getConnectionPointIn() );
            }
            else if( cpin instanceof Body.SFC.Contact ){
                n=LadderFactory.eINSTANCE.createContact();
                ModelUtils.prepareNewGnode( n, ((Body.SFC.Contact)cpin).getVariable() );

                // Negation
                String ct=" ";
                if( ((Body.SFC.Contact)cpin).isNegated() ) ct="/";
                // EDGES
                EdgeModifierType mt=((Body.SFC.Contact)cpin).getEdge();
                if( mt==EdgeModifierType.FALLING ) ct="N";
                else if( mt==EdgeModifierType.RISING ) ct="P";

                ((Contact) n).setCType(ct);

                // Connection
                addConnectionPointConnections( (ConnPointIn)n.getConnsIn().get(0), ((Body.SFC.Contact) cpin).getConnectionPointIn() );
            }
            else if( cpin instanceof Body.SFC.Label ){
                // Labels have no input, so no connection is recorded.
                n=LadderFactory.eINSTANCE.createLabel();
                ModelUtils.prepareNewGnode( n, ((Body.SFC.Label)cpin).getLabel() );
            }
            else if( cpin instanceof Body.SFC.Connector ){
                // Connector and continuation pairs become ConnectorBegin, which has an input, and
                // ConnectorEnd, which has none.
                n = LadderFactory.eINSTANCE.createConnectorBegin();
                ModelUtils.prepareNewGnode( n, ((Body.SFC.Connector)cpin).getName() );
                // Connection
                addConnectionPointConnections( (ConnPointIn)n.getConnsIn().get(0), ((Body.SFC.Connector) cpin).getConnectionPointIn() );
            }
            else if( cpin instanceof Body.SFC.Continuation ){
                n = LadderFactory.eINSTANCE.createConnectorEnd();
                ModelUtils.prepareNewGnode( n, ((Body.SFC.Continuation)cpin).getName() );
            }
            else if( cpin instanceof Body.SFC.ActionBlock ){
                // n stays null, so the action block gets no node; a link that starts from it is
                // later reported as having no source.
                addWarning("ActionBlock not supported");
            }
            else if( cpin instanceof Body.SFC.Jump ){
                n = LadderFactory.eINSTANCE.createJump();
                ModelUtils.prepareNewGnode( n, ((Body.SFC.Jump)cpin).getLabel() );
                // Connection
                addConnectionPointConnections( (ConnPointIn)n.getConnsIn().get(0), ((Body.SFC.Jump) cpin).getConnectionPointIn() );
            }
            else if( cpin instanceof Body.SFC.Return ){
                n = LadderFactory.eINSTANCE.createReturn();
                // A return carries no text of its own, so it is prepared with an empty string.
                ModelUtils.prepareNewGnode( n, "" );
                // Connection
                addConnectionPointConnections( (ConnPointIn)n.getConnsIn().get(0), ((Body.SFC.Return) cpin).getConnectionPointIn() );
            }
            else if( cpin instanceof Body.SFC.InOutVariable || cpin instanceof Body.SFC.InVariable || cpin instanceof Body.SFC.OutVariable ){
                // either varref or expression
                n= (cpin instanceof Body.SFC.InVariable ? LadderFactory.eINSTANCE.createExpression() : LadderFactory.eINSTANCE.createVarRef() );

                if( cpin instanceof Body.SFC.InOutVariable ){
                    ModelUtils.prepareNewGnode( n, ((Body.SFC.InOutVariable)cpin).getExpression() );
                    // Connection
                    addConnectionPointConnections( (ConnPointIn)n.getConnsIn().get(0), ((Body.SFC.InOutVariable) cpin).getConnectionPointIn() );
                }
                else if( cpin instanceof Body.SFC.InVariable )
                    ModelUtils.prepareNewGnode( n, ((Body.SFC.InVariable)cpin).getExpression() );
                else if( cpin instanceof Body.SFC.OutVariable ) {
                    ModelUtils.prepareNewGnode(n, ((Body.SFC.OutVariable) cpin).getExpression() );
                    addConnectionPointConnections((ConnPointIn) n.getConnsIn().get(0), ((Body.SFC.OutVariable) cpin).getConnectionPointIn());
                }
            }
            else if( cpin instanceof Body.SFC.Block ){
                // Added to instanceNames even when empty, so the interface filter after the loop
                // also sees empty names.
                String blockName = ((Body.SFC.Block)cpin).getInstanceName();
                Block b = ModelUtils.createBlockSimple( ((Body.SFC.Block) cpin).getTypeName(), true, false );
                n=b;
                if( StringUtils.isNotEmpty(blockName) ) b.setVarName( blockName );
                instanceNames.add( blockName );

                // income variables
                for( Body.SFC.Block.InputVariables.Variable bv: ((Body.SFC.Block) cpin).getInputVariables().getVariable() ){
                    String pname = bv.getFormalParameter();
                    String ct="";
                    EdgeModifierType mt=bv.getEdge();
                    // Block inputs use F and R for falling and rising edges, letters different
                    // from the coil and contact ones.
                    if( mt==EdgeModifierType.FALLING ) ct="F";
                    else if( mt==EdgeModifierType.RISING ) ct="R";
                    ConnPointIn cp = ModelUtils.addConnectionPointIn( b, pname, ct, bv.isNegated() );
                    // Hidden inputs are still created; the flag only produces a warning.
                    if( bv.isHidden() ) addWarning(new StringBuilder().append("input '").append(pname).append("' should be hidden").toString());
                    addConnectionPointConnections( cp, bv.getConnectionPointIn() );
                }

                // output variables
                for( Body.SFC.Block.OutputVariables.Variable bv: ((Body.SFC.Block) cpin).getOutputVariables().getVariable() ){
                    // An unnamed output is renamed OUT on the source object itself, matching the
                    // default that getConnOutForBlock uses when a connection names no parameter.
                    if( StringUtils.isEmpty( bv.getFormalParameter() ) ) bv.setFormalParameter("OUT");
                    ModelUtils.addConnectionPointOut( b, bv.getFormalParameter() );
                    if( bv.isHidden() ) addWarning(new StringBuilder().append("output '").append(bv.getFormalParameter()).append("' should be hidden").toString());

                    // Output var name
                    if( StringUtils.isEmpty(blockName) &&
                            ( bv.getFormalParameter().equals("OUT")
                            || bv.getFormalParameter().equals( b.getName() ) )
                    ){
                        b.setFb(false);// need to change to function
                    }
                }

                // inout variables
                for( Body.SFC.Block.InOutVariables.Variable bv: ((Body.SFC.Block) cpin).getInOutVariables().getVariable() ){
                    String pname = bv.getFormalParameter();
                    ModelUtils.addConnectionPointOut( b, pname );
                    ConnPointIn cp = ModelUtils.addConnectionPointIn( b, pname, "O", bv.isNegated() );

                    if( bv.isHidden() ) addWarning(new StringBuilder().append("input/output '").append(pname).append("' should be hidden").toString());
                    addConnectionPointConnections( cp, bv.getConnectionPointIn() );
                }
            }
            else {
                // Unrecognized elements get no node, and the warning carries the class and the
                // PLCopen ID.
                addWarning(new StringBuilder().append("not recognized node ").append(cpin.getClass()).append(" id=").append(cnp.localid).toString() );
            }

            // Rails, action blocks and unknown elements stop here without an ID or position.
            if( n==null ) continue;

            // Step 3.7 Add some shared common properties
            if( cnp.edgeIn!=null || cnp.edgeOut!=null ) addWarning( new StringBuilder().append("Edge specification ignore for node id=").append(cnp.localid).toString());
            if( cnp.storageIn!=null || cnp.storageOut!=null ) addWarning(new StringBuilder().append("Storage specification ignore for node id=").append(cnp.localid).toString());

            // Node ids start at 100: compiler messages are mapped back to nodes only from line 100 on
            n.setLocalId( cnp.localid + 100 );
            // x is scaled without snapping while y snaps to the grid: with scaling 1, y=30 gives
            // 30/12 + 0.5 = 3.0, so 36.
            n.setPosition(new DtPosition( scale(cnp.x,false), scale(cnp.y,true) ));
            // The size is fixed at one by one; the width and height read from PLCopen are not
            // used.
            n.setSize( new DtSize( 1, 1 ) );

            // 3.8 add comment
            String comment = ( cnp.doc!=null ? cnp.doc.getContentString().toString().trim() : "" );
            if( comment.length()>1 ) n.setComment( comment );

            // 3.9 Adjust connectors positions
            if( ! (n instanceof Rail) ){
                // Places the node's connection points at default y offsets based on the grid size.
                ModelUtils.setDefaultYForConnectionPoints( n, GRID_SIZE );
            }

            ModelUtils.addNodeToPou(n, this.mypou);
        } // for each node

        // The model declares the instance of a block through its varName: PLCopen declares it in
        // the interface too, and that declaration is dropped
        this.mypou.getPouInterface().getVars().removeIf( vs -> instanceNames.contains( vs.getName() ) );

        // Step 3.10. adjust the IDs of the rails (0 = left, 1 = right)
        if( this.myrails[ 0 ]!=null )
            this.myrails[ 0 ].setLocalId( ModelUtils.findAvailableId( this.mypou, true) );
        if( this.myrails[ 1 ]!=null )
            this.myrails[ 1 ].setLocalId( ModelUtils.findAvailableId( this.mypou, true) );
        // Step 3.11  update rails position and size
        ModelUtils.updateRailsSizePos(this.mypou);
    }

    //======================
    //     Step 4
    //======================
    /** Creates the links for the connections collected while processing the nodes */
    private void processConnections(){


        // -- 4,1 Connectors --
        Gnode psource; // pointer to try get the source
        Object o;


        // Visits every input point of every node in every worksheet, including the right rail's;
        // points with no recorded entry are skipped.
        for( Worksheet wd : this.mypou.getBody() ) for( Gnode target:  wd.getGnodes() ) for( ConnPointIn connin: target.getConnsIn() ){
            Link ld;
            ConnectionsOrExpression cone = this.connections.get(connin);

            if( cone==null ) continue;
            // An entry holds either an expression or connections, so an expression entry only
            // warns and its connection list is empty.
            if( StringUtils.isNotEmpty( cone.expression ) ) addWarning("Expression not supported");
            for( Connection cpout: cone.connections ) {
                ld= LadderFactory.eINSTANCE.createLink();

                // The PLCopen ID of the element the connection comes from.
                int srcId = cpout.getRefLocalId().intValue();

                // Getting the source. If rail(left) the source is the rail.
                o=null;
                // srcId is the PLCopen refLocalId. Left rails never get a model node of their own,
                // so their IDs resolve to the model's left rail. Every other ID is found by local
                // ID, which works because step 3 copied each imported localId (plus 100) onto its node.
                if( this.railsLeft.contains(srcId) ){
                    psource= this.myrails[0];
                }
                else
                    psource=ModelUtils.getGnodeFromLocalId( this.mypou , srcId + 100 );

                // No source found
                if( psource==null ){
                    // This happens when the source element produced no node, such as an action
                    // block, an unknown element or a right rail.
                    addWarning(new StringBuilder().append("Could find src for connection ").append(cpout).toString() );
                    continue;
                }

                // So,now we have the source and a pointer to it. If the source is a block, get the output connection point,
                // otherwise, get the unique output
                ConnPointOut pointOUt=null;
                if( psource instanceof Block ){
                    // Block sources are matched by the connection's formal parameter name, so a
                    // block with several outputs links from the right one.
                    pointOUt = getConnOutForBlock( (Block) psource, cpout.getFormalParameter() );
                }
                else {
                    // Sources that are not blocks are linked from their first output point, if any.
                    pointOUt= psource.getConnsOut().isEmpty() ? null : (ConnPointOut)psource.getConnsOut().get(0);
                }
                if( pointOUt==null ){
                    addWarning(new StringBuilder().append("Could find src point for connection ").append(cpout).toString() );
                    continue;
                }

                // 4. ok, so far so good
                ld.setTarget(connin);
                ld.setSrc( pointOUt );
                ld.setLinkId( ModelUtils.findAvailableId( this.mypou, false ) );
                ModelUtils.placeDefaultBendpoints(ld);
            } // for each connection
        }
    }
    /** gets the connpoint for a formal parameter of a block (an empty one is the output renamed "OUT" in step 3), null if none */
    private ConnPointOut getConnOutForBlock( Block block, String param ){
        // A null or empty parameter searches for OUT; a name with no matching output returns null,
        // which the caller reports as a warning.
        String name = StringUtils.isEmpty( param ) ? "OUT" : param;
        for( ConnPointOut cp: block.getConnsOut() ){
            if( name.equals( cp.getName() ) ) return cp;
        }
        return null;
    }
    // ---------------------------
    //   helper classes
    // ---------------------------

    public static class ConnectionsOrExpression{
        List<Connection> connections;
        String expression;

        public ConnectionsOrExpression(){
            this.connections=new ArrayList<>();
            this.expression=null;
        }
    }

    /**
     * Reads the attributes shared by PLCopen elements by method name through reflection, so any
     * element class can be passed in. Each group sits in its own try block, so a missing method or
     * a null value leaves that group's defaults: localid 0, x and y -1, and null arrays.
     */
    public static class CommonNodeProperties{
        int localid=0;
        int /* not used */ executionOrderId;
        double width=0.0d, height=0.0d;
        double x=-1.0d,y=-1.0d;
        boolean negated=false;
        ConnectionPointIn[] cpin;
        ConnectionPointOut[] cpout;
        FormattedText doc;
        EdgeModifierType edgeIn, edgeOut;
        StorageModifierType storageIn, storageOut;

        public CommonNodeProperties( Object o ){
            Method m;
            boolean singleConnPointIn=false;
            try {
                m = o.getClass().getMethod("getLocalId");
                // Both IDs share one try block: if the execution order lookup fails, the localid
                // that was already read is kept.
                this.localid= ((BigInteger) m.invoke(o)).intValue();
                m=o.getClass().getMethod("getExecutionOrderId");
                this.executionOrderId= ((BigInteger)m.invoke(o)).intValue();
            } catch ( Exception e ){  }
            try {
                m = o.getClass().getMethod("getWidth");
                this.width= ((BigDecimal) m.invoke(o)).doubleValue();
                m=o.getClass().getMethod("getHeight");
                this.height= ((BigDecimal)m.invoke(o)).doubleValue();
            } catch ( Exception e ){  }
            try {
                Position p;
                m = o.getClass().getMethod("getPosition");
                // A null position throws inside the try block, so x and y stay at -1.
                p= (Position)m.invoke(o);
                this.x= p.getX().doubleValue();
                this.y= p.getY().doubleValue();
            } catch ( Exception e ){  }
            try {
                m = o.getClass().getMethod("getDocumentation");
                this.doc= (FormattedText)m.invoke(o);
            } catch ( Exception e ){  }
            try {
                m = o.getClass().getMethod("isNegated");
                // A null Boolean fails to unbox inside the try block, so negated stays false.
                this.negated= (Boolean)m.invoke(o);
            } catch ( Exception e ){  }

            // Connection points
            try {
                m = o.getClass().getMethod("getConnectionPointIn");
                Object oret = m.invoke(o);
                // The getter may return one point or a list: one point becomes a one-element
                // array, a list is copied, and a null fails inside the try block, leaving cpin
                // null.
                singleConnPointIn=oret instanceof ConnectionPointIn;
                // singular?
                if( singleConnPointIn ){
                    this.cpin = new ConnectionPointIn[1];
                    this.cpin[0] = (ConnectionPointIn) oret;
                }
                else {
                    List<ConnectionPointIn> lc = (List) oret;
                    this.cpin = lc.toArray(new ConnectionPointIn[ lc.size() ]);
                }

            } catch ( Exception e ){  }
            try {
                m = o.getClass().getMethod("getConnectionPointOut");
                Object oret = m.invoke(o);
                singleConnPointIn=oret instanceof ConnectionPointOut;
                // singular?
                if( singleConnPointIn ){
                    this.cpout = new ConnectionPointOut[1];
                    this.cpout[0] = (ConnectionPointOut) oret;
                }
                else {
                    List<ConnectionPointOut> lc = (List) oret;
                    this.cpout = lc.toArray(new ConnectionPointOut[ lc.size() ]);
                }

            } catch ( Exception e ){  }

            // Edge / storage
            try{
                m = o.getClass().getMethod("getEdgeIn");
                this.edgeIn= (EdgeModifierType)m.invoke(o);
                // NONE is normalized to null so that step 3.7 warns only for real modifiers.
                if( this.edgeIn== EdgeModifierType.NONE ) this.edgeIn=null;
            } catch( Exception e){}
            try{
                m = o.getClass().getMethod("getEdgeOut");
                this.edgeOut= (EdgeModifierType)m.invoke(o);
                if( this.edgeOut== EdgeModifierType.NONE ) this.edgeOut=null;
            } catch( Exception e){}
            try{
                m = o.getClass().getMethod("getStorageIn");
                this.storageIn= (StorageModifierType)m.invoke(o);
                if( this.storageIn== StorageModifierType.NONE ) this.storageIn=null;
            } catch( Exception e){}
            try{
                m = o.getClass().getMethod("getStorageOut");
                this.storageOut= (StorageModifierType)m.invoke(o);
                if( this.storageOut== StorageModifierType.NONE ) this.storageOut=null;
            } catch( Exception e){}
        }
    }

    // ---------------------------
    //   helper methods
    // ---------------------------
    private void addWarning( String txt ){
        // Counts the warning and forwards it to the project log.
        this.contWarnings++;
        this.poProject.addWarning(txt);
    }
    private void addInfo( String txt ){
        this.poProject.addInfo(txt);
    }
    private void addError( String txt ){
        this.contErrors++;
        this.poProject.addError( txt );
    }
    public PouLanguage getLang(){
        return this.lang;
    }
    public int getContErrors() {
        return contErrors;
    }
    public int getContWarnings() {
        return contWarnings;
    }
    public PouType getType() {
        return type;
    }
    /**
     * Returns an empty string before step 1 has set the type.
     */
    public String getTypeAsString(){
        return this.type==null ? "" : this.type.toString();
    }

    // ---------------------------
    //   Private helper methods
    // ---------------------------

    private void addConnectionPointConnection( ConnPointIn cpin, Connection cpout, String expression  ){
        // The entry for an input point is created the first time that point is recorded.
        if( ! this.connections.containsKey( cpin ) ){
            this.connections.put( cpin, new GraphPouImporter10b.ConnectionsOrExpression() );
        }
        // An expression replaces any earlier one on the entry; otherwise the connection is
        // appended to its list.
        if( StringUtils.isNotEmpty( expression ) ){
            this.connections.get( cpin ).expression = expression;
        }
        else {
            this.connections.get( cpin ).connections.add( cpout );
        }
    }
    private void addConnectionPointConnections( ConnPointIn cpin, ConnectionPointIn connectionPointIn ){
        // An unconnected point (connectionPointIn is optional) has nothing to add
        if( connectionPointIn==null ) return;
        this.addConnectionPointConnections( cpin, connectionPointIn.getConnection(), connectionPointIn.getExpression() );
    }
    private void addConnectionPointConnections( ConnPointIn cpin, List<Connection> elemento, String expression  ){
        // Without an expression, each connection is recorded; with one, only the expression is
        // kept, e.g. an input whose expression is a+b records a+b and ignores its connections.
        if( ! StringUtils.isNotEmpty( expression ) ) for( Connection c: elemento ){
            this.addConnectionPointConnection( cpin, c, null );
        }
        else {
            this.addConnectionPointConnection( cpin, null, expression );
        }
    }
}
