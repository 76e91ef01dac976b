/*
 * Compiles one ladder-diagram POU from its graphical model into a Pou holding declared variables
 * and an ordered statement list. process drives a fixed sequence. It creates the Pou, then runs
 * structural checks on the nodes. It then declares interface, return and per-node instance
 * variables, and chooses one expression per link group, stored in the topology's expressions map.
 * After checking execution-order feedback, it emits statements network by network. The fields
 * graphicItem, pouContext and pouScope are shared by every step, so each instance compiles a
 * single unit. Problems are recorded as messages on the module.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.graphmodel.PouWithTopology;
import com.garrezo.graphmodel.PouWithTopology.LinksGroup;
import com.garrezo.graphmodel.ladder.Annotation;
import com.garrezo.graphmodel.ladder.Block;
import com.garrezo.graphmodel.ladder.Coil;
import com.garrezo.graphmodel.ladder.CoilContact;
import com.garrezo.graphmodel.ladder.ConnPoint;
import com.garrezo.graphmodel.ladder.ConnPointIn;
import com.garrezo.graphmodel.ladder.ConnPointOut;
import com.garrezo.graphmodel.ladder.Connector;
import com.garrezo.graphmodel.ladder.ConnectorBegin;
import com.garrezo.graphmodel.ladder.ConnectorEnd;
import com.garrezo.graphmodel.ladder.Contact;
import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.graphmodel.ladder.Jump;
import com.garrezo.graphmodel.ladder.Label;
import com.garrezo.graphmodel.ladder.Link;
import com.garrezo.graphmodel.ladder.Rail;
import com.garrezo.graphmodel.ladder.Return;
import com.garrezo.graphmodel.ladder.VarRef;
import com.garrezo.graphmodel.ladder.VarSpec;
import com.garrezo.graphmodel.ladder.Worksheet;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.PouType;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.iec61131.dataType.TypeReference;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.FormalFunctionCall;
import com.garrezo.iec61131.expression.FunctionCall;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.expression.LogicalExpression;
import com.garrezo.iec61131.expression.LogicalOperator;
import com.garrezo.iec61131.expression.VariableReference;
import com.garrezo.iec61131.scopes.BlockNameResolver;
import com.garrezo.iec61131.scopes.LocalSymbolTable;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.StandardFunctions;
import com.garrezo.iec61131.statement.AssignmentStatement;
import com.garrezo.iec61131.statement.CommandStatement;
import com.garrezo.iec61131.statement.CommandType;
import com.garrezo.iec61131.statement.ExpressionStatement;
import com.garrezo.iec61131.statement.NopStatement;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.statement.il.LabeledStatement;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.variable.IecAddress;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableAttribute;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;

/**
 * Single-use compile stage: graphicItem is set on the first call to process and never cleared, so
 * a second call on the same instance throws.
 */
public class LadderPouCompiler extends com.garrezo.iec61131.compiler.CompileStage
{
    /**
     * Unit being compiled; a non-null value marks this instance as used.
     */
    protected CompilationUnit graphicItem;
    /**
     * Local symbol table of the POU, used as the scope of every ParseContext built here and,
     * through its module, as the sink for error messages.
     */
    private LocalSymbolTable pouScope;
    /**
     * Pou under construction; it receives the variables, labels and statements produced by the
     * other methods.
     */
    private Pou pouContext;
    private final static boolean DEBUG_ENABLED = false;

    /**
     * The module scope is handed to CompileStage and used later as `scope` for the Pou's parse
     * context and symbol registration.
     */
    public LadderPouCompiler(ModuleScope scope)
    {
        super(scope);
    }

    @Override
    public boolean process(CompilationUnit item)
    {
        // Reuse guard, checked before anything else so a second call cannot overwrite the state of
        // the first.
        if (graphicItem != null)
        {
            throw new GebException("not to be reused");
        }
        // Stored before the hasPou check, so even a rejected item leaves the instance marked as
        // used.
        graphicItem = item;
        if (!item.hasPou())
        {
            throw new GebException("not graphic item " + item);
        }
        // Must run first: it creates pouContext, which every later step dereferences.
        boolean  r1 = createContext();
        if (!r1)
        {
            return false;
        }

        // Re-read from the Pou itself after creation, replacing the value createContext took from
        // getScope.
        pouScope = pouContext.getPouScope();
        // This is the error count before compiling. The comparison at the end also fails the POU
        // for errors raised through ParseContext.addError, which do not feed r1.
        int nerrors = pouScope.getModule().getErrors().size();
        // Paired with endScope in the finally block, so the scope is closed on every early return
        // and on exceptions.
        pouContext.beginScope(pouContext);
        try
        {
            // Registers the POU under its own name in the module's symbol helper before any
            // variable or statement is added.
            scope.getSymbolHelper().addEntry(pouContext.getName(), pouContext);
            {
                for(Variable v : pouScope.getVariables())
                {
                    // Variables whose names start with "_hv_" are flagged as needing no storage.
                    if (v.getName().startsWith("_hv_"))
                    {
                        v.setNoStorage(true);
                    }
                }
            }
            // Networks are recomputed before the checks so that the per-network node lists used by
            // the statement loop match the current graph.
            recomputeNetworks();
            // A connector failure stops compilation before any variable is declared.
            if (!checkConnectors())
            {
                return false;
            }
            // The three results are combined with &=, so all three steps run and report their
            // errors even when an earlier one failed. declareVariables must precede
            // assignLinkGroups, because output references such as "<var>.OUT" resolve against the
            // declared node variables.
            r1 &= declareVariables();
            r1 &= assignLinkGroups(item.pou);
            r1 &= checkFeedback();
            // Statement generation depends on the expressions that assignLinkGroups stores, so it
            // is skipped when any preparation step failed.
            if (!r1)
            {
                return false;
            }

            // build statements for every network
            if (r1)
            {
                // Network indexes run from 0 up to and including getNetworksCount(); multiplying
                // by 1 does not change the bound. Within a network, statements are appended in the
                // order getLabelsAndNodesForNetwork returns labels and nodes.
                for (int n = 0; n<= (int)1 * item.pou.topology.getNetworksCount(); n++)
                {
                    for (Gnode gn : item.pou.topology.getLabelsAndNodesForNetwork(n))
                    {
                        for (Statement s : gnodeStatements(gn))
                        {
                            pouContext.addStatement(s);
                        }
                    }
                }
            }
            // Example: 3 module errors before and 4 after makes the result false even though every
            // step returned true.
            if (pouScope.getModule().getErrors().size() > nerrors)
            {
                r1 = false;
            }
            return r1;
        }
        finally
        {
            // Runs on every exit from the try block, including the early returns above.
            pouContext.endScope();
        }

    }

    /**
     * Builds the Pou from the model's language, POU type and name. The result is the Pou's own
     * validity flag.
     */
    private boolean createContext()
    {
        boolean r1 = true;
        TopologyContext d = graphicItem.pou;
        pouContext = Pou.createNamedPou(ParseContext.forLocation(scope, graphicItem.uri, 1), PouLanguage.fromPouLang(d.pou.getLang()), PouType.fromPouType(d.pou.getType()), d.pou.getName());
        pouScope = (LocalSymbolTable)pouContext.getScope();
        r1 = pouContext.isValid();
        if (!r1)
        {
            return false;

        }

        return r1;

    }

    /**
     * Delegates to the topology; being protected, subclasses may replace how networks are
     * recomputed.
     */
    protected void recomputeNetworks()
    {
        graphicItem.pou.topology.recomputeNetworks();
    }

    /**
     * Single pass over every node of every worksheet. Duplicate names are detected across the
     * whole body, not per worksheet. Begin and end connectors are paired by name only after all
     * nodes have been seen. Returns false if any fatal error was reported.
     */
    private boolean checkConnectors()
    {
        boolean r1 = true;
        Map<String, ConnectorBegin> cbegin = new HashMap<String, ConnectorBegin>();
        Map<String, ConnectorEnd> cend = new HashMap<String, ConnectorEnd>();
        Map<String, Label> lbls = new HashMap<String, Label>();
        Set<ConnPointOut> referencedVars = new HashSet<ConnPointOut>();
        for (Worksheet ws : graphicItem.pou.pou.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                // check connectors begin
                if (gn instanceof ConnectorBegin)
                {
                    // The duplicate is still put into the map, so the last node with a name
                    // replaces the earlier one for the pairing check below.
                    if (cbegin.keySet().contains(gn.getName()))
                    {
                        r1 &= reportError("Connect begin with repeated name: " + gn.getName(), gn);
                    }
                    cbegin.put(gn.getName(), (ConnectorBegin)gn);
                    // The first input point is assumed to exist. Both zero links and two or more
                    // links are reported.
                    if ( gn.getConnsIn().get(0).getLinks().size() != 1 )
                    {
                        r1 &= reportError("Connect begin with name '" + gn.getName() + "' must have one input", gn);
                    }
                }
                if (gn instanceof ConnectorEnd)
                {
                    if (cend.keySet().contains(gn.getName()))
                    {
                        r1 &= reportError("Connect end (continuation) with repeated name: " + gn.getName(), gn);
                    }
                    cend.put(gn.getName(), (ConnectorEnd)gn);
                }
                if (gn instanceof Label)
                {
                    if (lbls.keySet().contains(gn.getName()))
                    {
                        r1 &= reportError("Label repeated: " + gn.getName(), gn);
                    }
                    lbls.put(gn.getName(), (Label)gn);
                }
                // A VarRef accepts at most one incoming link, and that link must come from a Block
                // output not already used by another VarRef.
                if (gn instanceof VarRef)
                {
                    // no more than one var ref can be on an output
                    // var ref must be connected to a Function Block

                    EList<Link> links = gn.getConnsIn().get(0).getLinks();
                    if (links.size() > 1)
                    {
                        r1 &= reportError("VarRef can only have one input ", gn);
                    }
                    if (links.size() == 1)
                    {
                        // The link source is an output connection point; its owning node decides
                        // whether the connection is legal.
                        ConnPointOut cout = links.get(0).getSrc();
                        if (!(cout.getGnode() instanceof Block))
                        {
                            r1 &= reportError("VarRef can only be connected to Functions outputs", gn);
                        }
                        else
                        {
                            // check it is not referenced
                            if (referencedVars.contains(cout))
                            {
                                r1 &= reportError("More than one varref cannot be connected to a single output", gn);
                            }
                        }
                        // Recorded for any source type, so later VarRefs on the same point are
                        // compared against it.
                        referencedVars.add(cout);
                    }

                    if (!gn.getConnsOut().isEmpty())
                    {
                        r1 &= reportNonFatal("Variable reference should not have outputs. Please delete and recreate it, or replace with an expression", gn);
                    }
                }
                if (gn instanceof com.garrezo.graphmodel.ladder.Expression)
                {
                    // expressions are used only when connected directly to a Block or Coil/Contact
                    List<Link> links = graphicItem.pou.topology.getLinksFromConnOut(gn.getConnsOut().get(0));
                    if (links.isEmpty())
                    {
                        reportNonFatal("Expression should be connected to a Block", gn);
                    }
                    for (Link l : links)
                    {
                        Gnode gt = l.getTarget().getGnode();
                        // Each target is checked separately; CoilContact targets are accepted as
                        // well as Blocks.
                        if (!(gt instanceof Block) && !(gt instanceof CoilContact))
                        {
                            r1 &= reportError("Expression must be directly connected to a Block", gn);
                        }
                    }
                }
                // negations apply to blocks and coils.
                if (!(gn instanceof Block) && !(gn instanceof CoilContact))
                {
                    // Every input point of a non-Block, non-CoilContact node is checked, so a node
                    // with two negated inputs gets two errors.
                    for (ConnPointIn cp : gn.getConnsIn())
                    {
                        if (cp.isNegated())
                        {
                            r1 &= reportError("Negated inputs are allowed only for Blocks and Coil/Contacts", gn);
                        }
                    }
                }

                // check for feedback connections from functions
                for(Gnode gn1 : graphicItem.pou.topology.getAntecessors(gn))
                {
                    // An antecessor whose execution order is equal to or later than the node's is
                    // a feedback source. Example: a function with order 7 feeding a node with
                    // order 4 gives 7 >= 4, so an error is reported on the node with order 4.
                    if (gn1.getExecOrder() >= gn.getExecOrder())
                    {
                        // feedback found
                        // ignore FB (which is ok)
                        if (gn1 instanceof Block && !((Block)gn1).isFb())
                        {
                            r1 &= reportError("Feedback connection from function (" + gn1.getName() + ") not allowed", gn);
                        }
                    }

                }
            }

        }
        // check if same connect name is at begin and continuation
        for(String nm : cbegin.keySet())
        {
            // Pairing is checked in both directions. A begin "A" without an end "A" is reported at
            // the begin node, and an end without a begin is reported at the end node.
            if (!cend.containsKey(nm))
            {
                ConnectorBegin cb = cbegin.get(nm);
                r1 &= reportError("Connector begin '" + nm + "' lacks continuation", cb);
            }
        }
        for(String nm : cend.keySet())
        {
            if (!cbegin.containsKey(nm))
            {
                ConnectorEnd ce = cend.get(nm);
                r1 &= reportError("Connector end (continuation) '" + nm + "' does not have beginning", ce);
            }
        }
        return r1;
    }


    /**
     * Runs after declarations and link-group assignment. It repeats the antecessor order test over
     * all nodes and, only if that found nothing, checks each wired-or group for an input that
     * executes before its last driver.
     */
    private boolean checkFeedback()
    {
        boolean r1 = true;
        // check for feedback connections from functions
        for (Worksheet ws : graphicItem.pou.pou.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                for(Gnode gn1 : graphicItem.pou.topology.getAntecessors(gn))
                {
                    if (gn1.getExecOrder() >= gn.getExecOrder())
                    {
                        // feedback found
                        // ignore FB (which is ok)
                        if (gn1 instanceof Block && !((Block)gn1).isFb())
                        {
                            r1 &= reportError("Feedback connection from function (" + gn1.getName() + ") not allowed", gn);
                        }
                    }

                }
            }

        }

        if (r1)
        {
            // wire-ored link connections check for feedback
            for (PouWithTopology.LinksGroup lg : graphicItem.pou.getLinkGroupList())
            {
                // Starting at -1 lets any non-negative order replace it. A group with no outputs
                // keeps -1 and a null node, and then never satisfies the test below.
                int maxOutOrder = -1;
                Gnode maxOrderOutNode  = null;
                for(ConnPointOut p : lg.getCpouts())
                {
                    if (p.getGnode().getExecOrder() > maxOutOrder)
                    {
                        maxOutOrder = p.getGnode().getExecOrder();
                        maxOrderOutNode = p.getGnode();
                    }
                }
                // Starting at Integer.MAX_VALUE means a group with no inputs never satisfies the
                // test below.
                int minInOrder = Integer.MAX_VALUE;
                for(ConnPointIn p : lg.getCpins())
                {
                    if (p.getGnode().getExecOrder() < minInOrder)
                    {
                        minInOrder = p.getGnode().getExecOrder();
                    }
                }

                // Example: drivers with orders 2 and 6 and readers with orders 4 and 9 give max 6
                // >= min 4. The reader at order 4 would see the group before the driver at order 6
                // writes it. The error is reported only for wired-or groups, at the order-6 node.
                if (maxOutOrder >= minInOrder)
                {
                    if (lg.isWiredOr())
                    {
                        r1 &= reportError("Feedback connection not allowed to wired-or connection", maxOrderOutNode);
                    }
                }
            }
        }

        return r1;
    }


    private boolean declareVariables()
    {
        // Variables come from three sources in this order: the POU interface, the function return
        // value, and one instance per block, coil or contact node. ENO variables are added last
        // when the POU has enable variables.
        TopologyContext d = pouContext.getTopology();
        com.garrezo.graphmodel.ladder.Pou c = d.pou;
        boolean r1 = true;
        // copy explicit PoU variables to pou
        int line = 2; // fake
        // Each declaration gets the next pseudo line number, so messages for different variables
        // point to different positions.
        for(VarSpec vs : c.getPouInterface().getVars())
        {
            ParseContext ctx2 = ParseContext.forLocation(pouScope, graphicItem.uri, line++);
            TypeReference dataType = TypeReference.namedReference(vs.getDatatype(), ctx2);
            // Enum valueOf throws IllegalArgumentException when the model's type string is not
            // exactly a VariableKind constant name.
            VariableKind vk = VariableKind.valueOf(vs.getType());
            Variable qv = Variable.create(ctx2, vs.getName(), dataType, vk);
            String at0 = vs.getAt();
            if (StringUtils.isNotEmpty(at0))
            {
                // An AT address with a parse error is not attached; the result of addError is
                // assigned to r1.
                IecAddress address = IecAddress.parse(at0);
                if (address.hasError())
                {
                    r1 = ctx2.addError("Invalid AT spec: " + at0);
                }
                else
                {
                    qv.setLocation(address);
                }
            }
            // INIT EXPRESSION
            String init = vs.getInit();
            if (StringUtils.isNotEmpty(init))
            {
                // The init text is parsed in the variable's own context; a null parse result marks
                // the compilation as failed without attaching a value.
                Expression cex = com.garrezo.iec61131.expression.Expression.parse(ctx2, init);
                if (cex != null)
                {
                    qv.setInitValue(cex);
                }
                else
                {
                    r1 = false;
                }
            }
            if ( vs.isConstant() )
            {
                qv.setAttribute(VariableAttribute.CONSTANT);
            }
            if ( vs.isRetain() )
            {
                qv.setAttribute(VariableAttribute.RETAIN);
            }
            r1 &= pouContext.addVariable(qv, false);
        }
        if (pouContext.isFunction())
        {
            // A function's return variable carries the POU's own name, uses the model's datatype
            // and has kind RET_FUNCTION.
            ParseContext ctx2 = ParseContext.forLocation(pouScope, graphicItem.uri, line++);
            TypeReference dataType = TypeReference.namedReference(c.getDatatype(), ctx2);
            VariableKind vk = VariableKind.RET_FUNCTION;
            Variable qv = Variable.create(ctx2, pouContext.getName(), dataType, vk);
            r1 &= pouContext.addVariable(qv, false);
        }
        for (Worksheet ws : c.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                // create variables for blocks
                if (!ModelUtils.isFBCC(gn, false))
                {
                    continue;
                }
                // The type of the instance is the mapped coil/contact type, for example COIL_SET
                // for a set coil, or the block's own name for blocks.
                String tn = gn instanceof CoilContact ? coilContactName((CoilContact)gn) : gn.getName();
                String varName = ModelUtils.getVarNameForNode(gn);
                ParseContext ctx2 = ParseContext.forLocation(pouScope, graphicItem.uri, line++);
                Variable qv = Variable.create(ctx2, varName, TypeReference.namedReference(tn, ctx2), VariableKind.VAR);
                // Records that the POU uses this type, linking the type name to the new variable
                // in the module's symbol helper.
                pouScope.getModule().getSymbolHelper().addUse(tn, false, qv);
                // Coil and contact instances are flagged as needing no storage; block instances
                // are not.
                qv.setNoStorage(gn instanceof CoilContact);
                r1 &= pouContext.addVariable(qv, false);
                // Maps the node's local id to its variable in the topology for lookups by node.
                d.getVariables().put(gn.getLocalId(), qv);
            }

        }
        if (pouContext.hasEnableVariables())
        {
            this.pouContext.addEnoVariables();
        }
        return r1;
    }

    /**
     * Builds the expression read from an output connection point. Returns null if an error occurs.
     * @param cpout
     * @param ctx
     */
    private Expression outputExpression(ConnPointOut cpout, ParseContext ctx)
    {
        Expression oe = null;
        // Block and coil/contact outputs become "<nodeVar>.<pin>" references. The left rail
        // becomes TRUE, and an expression node's name is parsed as its text. Reading a VarRef or
        // any other node type records an error and yields null.
        Gnode gn = cpout.getGnode();
        // The context is rebuilt at the node's pseudo line so resolution errors point at the node
        // that owns the output.
        ctx = ParseContext.forLocation(ctx.scope, ctx.uri, ModelUtils.getPseudoLineNumber(gn));
        if (gn instanceof Block || gn instanceof CoilContact)
        {
            String varName = ModelUtils.getVarNameForNode(gn);
            String out = cpout.getName();
            // An unnamed pin falls back to "out" for coils and contacts, and to the node's own
            // name for blocks.
            if (StringUtils.isEmpty(out))
            {
                out = (gn instanceof CoilContact) ? "out" : gn.getName(); // coil contact
            }
            // Example: a function block ADD with output pin "OUT" yields "<ADD var>.ADD", because
            // a function's result member is named after the function; function blocks keep "OUT".
            if (out.equals("OUT") && (gn instanceof Block) && !((Block)gn).isFb()) // function output is named after the function
            {
                out = gn.getName();
            }
            oe = VariableReference.parse2(ctx, varName + "." + out);

            if (null == oe)
            {
                ctx.addError("Reference to '" + gn.getName() + "." + out + "' could not be resolved");
            }
        }
        else if (gn instanceof Rail)
        {
            // left rail is always TRUE
            Literal l = Literal.create(ctx);
            l.setValue(BoolValue.of(true));
            oe = l;
            Declaration.isResolved((CompileResultHolder)l);
        }
        else if (gn instanceof com.garrezo.graphmodel.ladder.Expression)
        {
            // The expression node's name holds its expression text.
            oe = Expression.parse(ctx, gn.getName());
        }
        else if (gn instanceof VarRef)
        {
            ctx.addError("Cannot read from a Var ref '" + gn.getName() + "', use an expression instead");
        }
        else
        {
            ctx.addError("expression not supported " + gn);
        }
        return oe;
    }

    private boolean assignLinkGroups(TopologyContext d)
    {
        boolean r1 = true;

        for (LinksGroup lg : d.getLinkGroupList())
        {

            // Example: group id 12 gets the helper name "_lg_12".
            String newVarName = "_lg_" + String.valueOf(lg.getId());

            ParseContext ctx = pouContext.getContext();

            if (lg.isWiredOr())
            {
                // Wired-or groups always get their own TEMP variable of kind BOOL_WIRED_OR. Every
                // driver of the group is assigned to it in gnodeStatements.
                Variable q = Variable.create(ctx, newVarName, ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL_WIRED_OR), VariableKind.TEMP);
                q.setNoStorage(true);
                pouContext.addVariable(q, false);
                d.getExpressions().put(lg.getId(), VariableReference.createChecked(q, null, false));
            }
            else if (lg.isLeftRail())
            {
                // left rail groups are read as TRUE, no expression needed
            }
            else
            {
                boolean found = false;
                // first check if output exists
                ConnPointOut gop = lg.getCpoutOne();
                Gnode gn = gop.getGnode();

                ConnPoint gt = null;
                // When the source node has EN connected, a VarRef among the group's targets is
                // preferred, so the group is read directly from that variable.
                if (ModelUtils.hasEnConnected(gn, true))
                {
                    // find target var
                    for (ConnPointIn cpIn : lg.getCpins())
                    {
                        if (cpIn.getGnode() instanceof VarRef)
                        {
                            gt = cpIn;
                            break;
                        }
                    }
                }
                if (gt != null)
                {
                    // The VarRef's name is the variable name, and its input point becomes the
                    // group's recorded connection point.
                    VariableReference cp1 = VariableReference.parse2(ctx, gt.getGnode().getName());
                    d.getExpressions().put(lg.getId(), cp1);
                    d.getConnPoints().put(lg.getId(), gt);
                    found = true;
                }
                else if (ModelUtils.isFBCC(gn, false) || gn instanceof VarRef || gn instanceof com.garrezo.graphmodel.ladder.Expression)
                {
                    // block, coil contact, var ref or expression is the source of the group
                    Expression cp1;
                    // A node output becomes "<nodeVar>.<pin>". A VarRef source becomes a reference
                    // to the named variable, and an expression node's text is parsed.
                    if (ModelUtils.isFBCC(gn, false))
                    {
                        cp1 = (VariableReference)outputExpression(gop, ctx);
                    }
                    else if (ModelUtils.isVarRef(gn, true))
                    {
                        cp1 = VariableReference.parse2(ctx, gn.getName());
                    }
                    else
                    {
                        cp1 = Expression.parse(ctx, gn.getName());
                    }
                    d.getExpressions().put(lg.getId(), cp1);
                    d.getConnPoints().put(lg.getId(), gop);
                    found = true;
                }
                else
                {
                    // find any non-negated, non-edge input of a block or var ref connected to the group
                    ConnPointIn bestmatch = null;
                    // Otherwise the first input that is neither negated nor an edge input,
                    // belonging to a block, coil, contact or VarRef, supplies the group's value
                    // through its own input reference.
                    for (ConnPointIn cpIn : lg.getCpins())
                    {
                        Gnode target = cpIn.getGnode();

                        if (!cpIn.isNegated() && !ModelUtils.isEdge(cpIn))
                        {
                            if (ModelUtils.isFBCC(target, false) || target instanceof VarRef)
                            {
                                bestmatch = cpIn;
                                break;
                            }
                        }
                    }
                    if (bestmatch != null)
                    {
                        VariableReference cp1 = (VariableReference)inputExpression(bestmatch, ctx);
                        d.getExpressions().put(lg.getId(), cp1);
                        d.getConnPoints().put(lg.getId(), bestmatch);
                        found = true;
                    }
                }
                // Fallback: a no-storage VAR named "_lg_<id>" with an unresolved type. It becomes
                // BOOL only when the source pin is named "ENO".
                if (!found)
                {
                    // def variable
                    TypeReference dt = TypeReference.unresolvedReference(ctx);
                    if (gop.getName().equals("ENO"))
                    {
                        dt = TypeReference.namedReference("BOOL", ctx);
                    }
                    Variable q = Variable.create(ctx, newVarName, dt, VariableKind.VAR);
                    q.setNoStorage(true);
                    pouContext.addVariable(q, false);
                    d.getExpressions().put(lg.getId(), VariableReference.createChecked(q, null, false));
                }
            }

        }
        return r1;
    }



    private List<Statement> gnodeStatements(Gnode gn)
    {
        List<Statement> result = new ArrayList<Statement>();
        int line = ModelUtils.getPseudoLineNumber(gn);

        TopologyContext d = graphicItem.pou;
        ParseContext ctx = ParseContext.forLocation(pouScope, graphicItem.uri, line);
        if (gn instanceof Block)
        {
            Expression exec = null;
            Block blk = (Block)gn;
            boolean isFb  = ((Block)gn).isFb();
            // A single-input standard function becomes a formal call whose only argument is its
            // first input's group expression, negated when that pin is negated.
            if (BlockNameResolver.isSingleInputFunction(blk.getName()))
            {
                FunctionCall std = FormalFunctionCall.createByName(ctx, blk.getName());
                ConnPointIn cp1 = gn.getConnsIn().get(0);
                LinksGroup lg = graphicItem.pou.linkGroups.get(cp1);
                exec = groupExpression(lg, cp1.isNegated(), ctx);
                if (null == exec)
                {
                    // Without an argument expression the call is dropped entirely, not emitted
                    // with no arguments.
                    return Collections.emptyList();
                }
                ((FormalFunctionCall)std).getFormalArgs().add(exec);
                result.add(ExpressionStatement.create(ctx, std));
            }
            else
            {

                // The call is made on the node's instance variable, and the isFb flag is passed
                // through.
                FunctionCall fc1 = FunctionCall.create(ctx, gn.getName(), ModelUtils.getVarNameForNode(gn), blk.isFb()); // same as varname
                for (ConnPointIn cp : gn.getConnsIn())
                {
                    // dont link to non-changed inputs
                    String argName = cp.getName();
                    PouWithTopology.LinksGroup lg = graphicItem.pou.linkGroups.get(cp);
                    // Inputs for which isPointChanged is false get no argument, and so do inputs
                    // whose group has no expression.
                    if (!d.isPointChanged(lg, cp))
                    {
                        continue;
                    }
                    Expression exec2 = groupExpression(lg, cp.isNegated(), ctx);
                    if (null == exec2)
                    {
                        continue;
                    }

                    fc1.getArguments().addArg(argName, exec2, true);
                }

                // For a function, the return pin is excluded from the output arguments and becomes
                // the assignment target instead; function blocks have no return pin here.
                ConnPointOut retCp = isFb ? null : ModelUtils.getOutputForFunction(blk);
                VariableReference retref = groupOutput((PouWithTopology.LinksGroup)d.topology.coutToLinkG.get(retCp), ctx);
                for (ConnPointOut cp : gn.getConnsOut())
                {
                    if (cp.equals(retCp))
                    {
                        continue;
                    }
                    PouWithTopology.LinksGroup lg = (PouWithTopology.LinksGroup)d.topology.coutToLinkG.get(cp);
                    if (lg == null)
                    {
                        continue;
                    }
                    if (!d.isPointChanged(lg, cp))
                    {
                        continue;
                    }
                    // Output arguments are bound only when the group's expression is a
                    // VariableReference; other outputs are left unbound.
                    VariableReference outv = groupOutput(lg, ctx);
                    if (null == outv)
                    {
                        continue;
                    }
                    fc1.getArguments().addArg(cp.getName(), outv, false);
                }

                // When the return pin feeds a group held in a variable, the call result is
                // assigned to it, for example to "_lg_3". Otherwise the call stands alone.
                if (retref != null)
                {
                    result.add(AssignmentStatement.create(retref, fc1));
                }
                else
                {
                    result.add(ExpressionStatement.create(ctx, fc1));
                }
            }
        }
        else if (gn instanceof CoilContact)
        {
            // Each coil or contact becomes a call to its mapped type on its own instance, for
            // example CONTACT_NC for a "/" contact.
            boolean isContact = gn instanceof Contact;
            String coilTypeName = coilContactName((CoilContact)gn);
            FunctionCall coilFc = FunctionCall.create(ctx, coilTypeName, ModelUtils.getVarNameForNode(gn), true);
            ConnPointIn cpIn = gn.getConnsIn().get(0);
            LinksGroup lg = d.linkGroups.get(cpIn);
            Expression exp3 = groupExpression(lg, cpIn.isNegated(), ctx);
            // The "in" argument is bound only when the input group has an expression and
            // isPointChanged holds for the pin.
            if (exp3 != null && !d.isPointChanged(lg, cpIn))
            {
                exp3 = null;
            }
            if (null != exp3)
            {
                coilFc.getArguments().addArg("in", exp3, true);
            }
            ConnPointOut cpOut = gn.getConnsOut().get(0);
            PouWithTopology.LinksGroup lgOut = (PouWithTopology.LinksGroup)d.topology.coutToLinkG.get(cpOut);
            VariableReference outExp = groupOutput(lgOut, ctx);
            // The "out" argument is bound only when the output group yields a variable reference
            // and isPointChanged holds for the pin.
            if (outExp != null)
            {
                if (!d.isPointChanged(lgOut, cpOut))
                {
                    outExp = null;
                }
            }
            if (outExp != null)
            {
                coilFc.getArguments().addArg("out", outExp, false);
            }

            // bind the node's own variable as av_in / av_out where supported
            VariableReference enoExp = varReference(ctx, gn.getName());
            // Whether av_in, av_out, both or neither are bound depends on
            // StandardFunctions.isCoilEnabled for a contact or coil of this call name.
            if (StandardFunctions.isCoilEnabled(isContact, coilFc.getName(), true))
            {
                coilFc.getArguments().addArg("av_in", enoExp, true);
            }
            if (StandardFunctions.isCoilEnabled(isContact, coilFc.getName(), false))
            {
                coilFc.getArguments().addArg("av_out", enoExp, false);
            }
            result.add(ExpressionStatement.create(ctx, coilFc));
        }
        else if (gn instanceof Return || gn instanceof Jump)
        {
            // The input group's expression becomes the command's condition. A node without an
            // input group only produces a warning, and a null expression produces no statement.
            ConnPointIn cpIn = gn.getConnsIn().get(0);
            PouWithTopology.LinksGroup lg = d.linkGroups.get(cpIn);
            if (lg == null)
            {
                reportNonFatal("Return/Jump with no input, it will be ignored", gn);
                return result;
            }
            Expression exp3 = groupExpression(lg, cpIn.isNegated(), ctx);
            if (exp3 != null)
            {
                CommandStatement coilFc = CommandStatement.create(ctx);
                coilFc.setLinksGroup(lg);
                coilFc.setCondition(exp3);
                if (gn instanceof Jump)
                {
                    coilFc.setType(CommandType.JUMP);
                    String lbname = gn.getName();
                    // An unnamed jump is reported but still added, without a label.
                    if (StringUtils.isEmpty(lbname))
                    {
                        reportError("JUMP must include a label name", gn);
                    }
                    else
                    {
                        coilFc.setLabel(lbname);
                    }
                }
                else
                {
                    coilFc.setType(CommandType.RETURN);
                }
                result.add(coilFc);
            }
        }
        else if (gn instanceof VarRef)
        {
            // A VarRef with an input becomes "<var> := <group expression>", skipped when
            // isPointChanged is false or the expression is null.
            if (!gn.getConnsIn().isEmpty())
            {
                ConnPointIn cpIn = gn.getConnsIn().get(0);
                PouWithTopology.LinksGroup lg = d.linkGroups.get(cpIn);
                Expression exp3 = groupExpression(lg, cpIn.isNegated(), ctx);
                if (exp3 != null)
                {
                    if (!d.isPointChanged(lg, cpIn))
                    {
                        exp3 = null;
                    }
                    if (null != exp3)
                    {
                        result.add(AssignmentStatement.create(VariableReference.parse2(ctx, gn.getName()), exp3));
                    }
                }
            }
        }
        else if (gn instanceof com.garrezo.graphmodel.ladder.Expression)
        {
            // expression feeding a wired-or group is assigned to it
            ConnPointOut cpOut = gn.getConnsOut().get(0);
            PouWithTopology.LinksGroup lgOut = (PouWithTopology.LinksGroup)d.topology.coutToLinkG.get(cpOut);
            // Only wired-or groups are handled here; for other groups assignLinkGroups already
            // uses the parsed text directly. Each expression driving the same wired-or group emits
            // its own assignment to the group's TEMP variable.
            if (lgOut != null && lgOut.isWiredOr())
            {
                VariableReference outExp = groupOutput(lgOut, ctx);
                result.add(AssignmentStatement.create(outExp, Expression.parse(ctx, gn.getName())));
            }
        }
        else if (gn instanceof Rail || gn instanceof Label)
        {
            // Rails and labels emit a NOP. A label's NOP carries the label name and is registered
            // in the POU scope so jumps can target it; an empty name is reported but still
            // registered.
            NopStatement nop = NopStatement.create(ctx);
            if (gn instanceof Label)
            {
                if (StringUtils.isEmpty(gn.getName()))
                {
                    reportError("Label must have a name", gn);
                }
                pouScope.addLabel(new LabeledStatement(gn.getName(), nop));
                nop.setLabel(gn.getName());
            }
            result.add(nop);
        }
        else if (gn instanceof Connector || gn instanceof Annotation)
        {
            // nothing, already resolved
        }
        else
        {
            // Unknown node types are reported as non-fatal and produce no statements.
            reportIssue("not implemented ", gn, false);
        }
        return result;
    }

    private boolean reportError(String s, Gnode gn)
    {
        // Fatal variant; the return value is whatever the module's addMessage returns.
        return reportIssue(s, gn, true);
    }

    private boolean reportNonFatal(String s, Gnode gn)
    {
        // Non-fatal variant of the same message path.
        return reportIssue(s, gn, false);
    }

    private boolean reportIssue(String s, Gnode gn, boolean fatal)
    {
        int linein = (gn == null)? 0 : ModelUtils.getPseudoLineNumber(gn);
        return pouScope.getModule().addMessage(s, pouScope.getCompiler().getUri(), linein, 0, fatal);
    }

    private Expression groupExpression(LinksGroup lg, boolean negated, ParseContext ctx)
    {
        // A missing group yields null, so callers skip the argument or statement.
        if (lg == null)
        {
            return null;
        }
        Expression exp = null;
        if (lg.isLeftRail())
        {
            // Left-rail groups read as the shared TRUE literal, even though assignLinkGroups
            // stores nothing for them.
            exp = Literal.getTrueLiteral();
        }
        else
        {
            exp = (Expression)pouContext.getTopology().getExpressions().get(lg.getId());
        }
        // Negation wraps the stored expression in NOT. Example: a negated pin on the group held in
        // "_lg_4" reads NOT _lg_4; a null expression stays null.
        if (negated)
        {
            if (exp != null)
            {
                LogicalExpression negor = LogicalExpression.create(ctx);
                negor.setOperator(LogicalOperator.NOT);
                negor.setRight(exp);
                exp = negor;
            }
        }
        return exp;
    }



    private VariableReference groupOutput(LinksGroup groupDef, ParseContext ctx)
    {
        // Right-rail groups have no writable value, so no output target exists.
        if (groupDef == null||groupDef.isRightRail())
        {
            return null;
        }
        Expression exp = (Expression)pouContext.getTopology().getExpressions().get(groupDef.getId());
        // Only a VariableReference can be written. Groups represented by a literal or parsed
        // expression yield null, and their outputs are left unbound.
        return (exp instanceof VariableReference)?((VariableReference)exp):null;
    }

    /**
     * Builds the expression read from an input connection point. Returns null if an error occurs.
     * @param cpIn
     * @param ctx
     */
    public Expression inputExpression(ConnPointIn cpIn, ParseContext ctx)
    {
        VariableReference oe = null;
        // Mirror of outputExpression for input pins. Block and coil/contact inputs become
        // "<nodeVar>.<pin>", a VarRef becomes its variable, and a rail yields null after logging.
        Gnode gn = cpIn.getGnode();
        ctx = ParseContext.forLocation(ctx.scope, ctx.uri, ModelUtils.getPseudoLineNumber(gn));
        if (gn instanceof Block || gn instanceof CoilContact)
        {
            // coil contact input defaults to "in"
            String varName = ModelUtils.getVarNameForNode(gn);
            String out = cpIn.getName();
            if (StringUtils.isEmpty(out))
            {
                // An unnamed pin falls back to "in" for coils and contacts, and to the node's own
                // name for blocks.
                out = (gn instanceof CoilContact) ? "in" : gn.getName(); // coil contact
            }
            oe = VariableReference.parse2(ctx, varName + "." + out);

            if (null == oe)
            {
                ctx.addError("Reference to '" + gn.getName() + "." + out + "' could not be resolved");
            }
        }
        else if (gn instanceof Rail)
        {
            // a right rail cannot be read
            CommonUtils.printAndLog("right rail?");
            return null;
        }
        else if (gn instanceof VarRef)
        {
            return VariableReference.parse2(ctx, gn.getName());
        }
        else
        {
            // Any other node type is reported and yields null.
            ctx.addError("not supported " + gn);
        }
        return oe;
    }

    /**
     * Thin wrapper resolving a plain name to a variable reference in the given context.
     */
    private static VariableReference varReference(ParseContext ctx, String name)
    {
        return VariableReference.parse2(ctx, name);
    }

    private static String coilContactName(CoilContact cc)
    {
        if (cc instanceof Coil)
        {
            // Local prefix for coil names; the contact branch uses a variable of the same name
            // holding "CONTACT_".
            String COIL_ = "COIL_";
            if (cc.getCType().equals(" "))
            {
                return COIL_ + "OUT";
            }
            else if (cc.getCType().equals("/"))
            {
                return COIL_ + "NEG";
            }
            else if (cc.getCType().equals("S"))
            {
                return COIL_ + "SET";
            }
            else if (cc.getCType().equals("R"))
            {
                return COIL_ + "RST";
            }
            else if (cc.getCType().equals("P"))
            {
                return COIL_ + "PTC";
            }
            else if (cc.getCType().equals("N"))
            {
                return COIL_ + "NTC";
            }
        }
        else
        {
            String COIL_ = "CONTACT_";
            if (cc.getCType().equals(" "))
            {
                return COIL_ + "NO";
            }
            else if (cc.getCType().equals("/"))
            {
                return COIL_ + "NC";
            }
            else if (cc.getCType().equals("P"))
            {
                return COIL_ + "PT";
            }
            else if (cc.getCType().equals("N"))
            {
                return COIL_ + "NT";
            }
        }
        // Reached only when no code matched, so unknown types stop compilation with an exception
        // instead of a message.
        throw new GebException("unknown coil/contact type" + cc);
    }
}
