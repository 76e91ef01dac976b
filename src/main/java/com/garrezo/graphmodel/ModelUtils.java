/*
 * Builds and inspects the ladder and FBD POUs of the graph model and moves them to and from XML
 * files. createPou makes a POU with an interface and one worksheet. New nodes are named and given
 * default pins, added to that first worksheet, and numbered by findAvailableId, which starts node
 * ids at 100 and link ids at 1. Layout helpers derive rail and bendpoint positions from node
 * positions and sizes. save turns the model into a DOM and writes it indented. Loading parses the
 * file, builds every node first, and only then resolves each link's source by local id and output
 * index.
 */
package com.garrezo.graphmodel;

import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ladder.Block;
import com.garrezo.graphmodel.ladder.CoilContact;
import com.garrezo.graphmodel.ladder.ConnPoint;
import com.garrezo.graphmodel.ladder.ConnPointIn;
import com.garrezo.graphmodel.ladder.ConnPointOut;
import com.garrezo.graphmodel.ladder.Connector;
import com.garrezo.graphmodel.ladder.ConnectorBegin;
import com.garrezo.graphmodel.ladder.ConnectorEnd;
import com.garrezo.graphmodel.ladder.Expression;
import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.graphmodel.ladder.Jump;
import com.garrezo.graphmodel.ladder.Label;
import com.garrezo.graphmodel.ladder.LadderFactory;
import com.garrezo.graphmodel.ladder.Link;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.graphmodel.ladder.PouInterface;
import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.graphmodel.ladder.PouTypeEnum;
import com.garrezo.graphmodel.ladder.Rail;
import com.garrezo.graphmodel.ladder.Return;
import com.garrezo.graphmodel.ladder.VarRef;
import com.garrezo.graphmodel.ladder.VarSpec;
import com.garrezo.graphmodel.ladder.Worksheet;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers on the graph model: building POUs and nodes, the questions the compiler asks about
 * nodes, names, and the .ld/.fbd file format.
 * <p>
 * The file is plain XML:
 * <pre>
 * &lt;pou name lang type datatype comment&gt;
 *   &lt;interface&gt;&lt;var type name datatype init at retain constant/&gt;...&lt;/interface&gt;
 *   &lt;worksheet&gt;
 *     &lt;Contact localId name comment x y width height cType&gt;
 *       &lt;in name y negated edge&gt;&lt;link id src out&gt;&lt;bendpoint x y/&gt;...&lt;/link&gt;...&lt;/in&gt;
 *       &lt;out name y/&gt;
 *     &lt;/Contact&gt;...
 *   &lt;/worksheet&gt;...
 * &lt;/pou&gt;
 * </pre>
 * Each node is an element named by its class (Block has fb and varName, coils and contacts
 * cType). A link is kept in its target pin: src is the local id of the source node, out the
 * index of the source pin among that node's outputs. Absent attributes stand for null values,
 * an absent cType for " " (a normal coil or contact).
 */
public class ModelUtils
{
    /**
     * STRING or WSTRING, any case, with an optional length: group 1 is the bracketed length, e.g.
     * "[20]" (the name of a StringType) or "(20)" (as declared in ST).
     */
    public static final Pattern PATTERN_DT_STRING = Pattern.compile("W?STRING\\s*(\\[[0-9]+\\]|\\([0-9]+\\))?", Pattern.CASE_INSENSITIVE);

    /**
     * IEC identifier: letters, digits and single underscores, not starting with a digit nor
     * ending with an underscore.
     */
    private static final Pattern PATTERN_IDENTIFIER = Pattern.compile("(?:[A-Za-z]|_[A-Za-z0-9])(?:_?[A-Za-z0-9])*");

    /**
     * Node ids start here: they are the pseudo line numbers of the node messages, and lower line
     * numbers belong to the declarations (see ModuleScope.markGnodeStatus).
     */
    private static final int FIRST_NODE_ID = 100;

    /**
     * Prefix of the instance variables the compiler makes for nodes without an instance name.
     */
    private static final String HIDDEN_VAR_PREFIX = "_hv_";

    /**
     * Distance of the rails from the nodes.
     */
    private static final int RAIL_MARGIN = 12;

    /**
     * A new POU with its interface and one worksheet; a ladder POU also gets its left rail (one
     * output) and right rail (one input).
     *
     * @param retType the return type of a function, null otherwise
     */
    public static Pou createPou(String name, PouLangEnum lang, PouTypeEnum type, String retType)
    {
        Pou pou = LadderFactory.eINSTANCE.createPou();
        pou.setName(name);
        pou.setLang(lang);
        pou.setType(type);
        // retType stays null for POUs other than functions; save then writes no datatype
        // attribute.
        pou.setDatatype(retType);
        // Every new POU gets an empty interface, so writePou always writes an interface element
        // for it.
        pou.setPouInterface(LadderFactory.eINSTANCE.createPouInterface());
        // The body always starts with this worksheet, which addNodeToPou relies on.
        pou.getBody().add(LadderFactory.eINSTANCE.createWorksheet());
        if (lang == PouLangEnum.LD)
        {
            Rail left = LadderFactory.eINSTANCE.createRail();
            // The left rail has only an output and the right rail only an input; getRails tells
            // them apart by this alone.
            addConnectionPointOut(left, "");
            // The id is taken before the node is added, so an empty POU gives the left rail 100,
            // and the right rail then sees it and gets 101.
            left.setLocalId(findAvailableId(pou, true));
            addNodeToPou(left, pou);
            Rail right = LadderFactory.eINSTANCE.createRail();
            addConnectionPointIn(right, "", "", false);
            right.setLocalId(findAvailableId(pou, true));
            addNodeToPou(right, pou);
        }
        return pou;
    }

    /**
     * The rails of a ladder POU: [0] the left one, [1] the right one (null if absent).
     */
    public static Rail[] getRails(Pou pou)
    {
        // A slot stays null when that rail is missing, as in any POU that is not ladder.
        Rail[] rails = new Rail[2];
        for (Worksheet ws : pou.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                if (gn instanceof Rail)
                {
                    // A rail without outputs goes in the right-hand slot; if there are several
                    // rails of one kind, the last one found wins.
                    rails[gn.getConnsOut().isEmpty() ? 1 : 0] = (Rail)gn;
                }
            }
        }
        return rails;
    }

    /**
     * Names a new node and gives it its default pins: an input for coils, contacts, connectors,
     * variable references, jumps and returns; an output for coils, contacts, continuations and
     * expressions. Blocks get theirs through addConnectionPointIn/Out.
     */
    public static void prepareNewGnode(Gnode n, String name)
    {
        n.setName(name);
        // CoilContact covers both coils and contacts, so they get an input and an output; a
        // ConnectorBegin gets only an input and a ConnectorEnd only an output.
        if (n instanceof CoilContact || n instanceof ConnectorBegin || n instanceof VarRef || n instanceof Jump || n instanceof Return)
        {
            addConnectionPointIn(n, "", "", false);
        }
        if (n instanceof CoilContact || n instanceof ConnectorEnd || n instanceof Expression)
        {
            addConnectionPointOut(n, "");
        }
    }

    /**
     * A block of the given type without pins, or with EN and ENO only.
     */
    public static Block createBlockSimple(String typeName, boolean isFb, boolean withEnEno)
    {
        Block b = LadderFactory.eINSTANCE.createBlock();
        // The type name goes in name; getVarNameForNode reads the instance name from varName, so a
        // block left without one gets a hidden name.
        b.setName(typeName);
        b.setFb(isFb);
        if (withEnEno)
        {
            // EN and ENO come first among the pins, so pins added later follow them in order.
            addConnectionPointIn(b, "EN", "", false);
            addConnectionPointOut(b, "ENO");
        }
        return b;
    }

    /**
     * Adds an input pin.
     *
     * @param edge "" none, "R" rising, "F" falling
     */
    public static ConnPointIn addConnectionPointIn(Gnode n, String name, String edge, boolean negated)
    {
        ConnPointIn cp = LadderFactory.eINSTANCE.createConnPointIn();
        cp.setName(name);
        // The edge text is stored as given; isEdge recognises only "R" and "F", so any other text
        // acts as no edge.
        cp.setEdge(edge);
        cp.setNegated(negated);
        n.getConnsIn().add(cp);
        return cp;
    }

    public static ConnPointOut addConnectionPointOut(Gnode n, String name)
    {
        ConnPointOut cp = LadderFactory.eINSTANCE.createConnPointOut();
        cp.setName(name);
        // Outputs keep their insertion order; save records a link's source as the index in this
        // list, so reordering outputs changes which pin a reloaded link starts from.
        n.getConnsOut().add(cp);
        return cp;
    }

    /**
     * Places the inputs and the outputs of a node one per step, from half a step down.
     */
    public static void setDefaultYForConnectionPoints(Gnode n, int step)
    {
        for (int i = 0; i < n.getConnsIn().size(); i++)
        {
            // With step 20 the pins sit at 10, 30 and 50. Inputs and outputs share these heights,
            // and integer division rounds half an odd step down.
            n.getConnsIn().get(i).setY(i * step + step / 2);
        }
        for (int i = 0; i < n.getConnsOut().size(); i++)
        {
            n.getConnsOut().get(i).setY(i * step + step / 2);
        }
    }

    /**
     * Adds the node to the first worksheet of the POU.
     */
    public static void addNodeToPou(Gnode n, Pou pou)
    {
        // Throws on a POU whose body is empty; createPou always makes a worksheet, but a loaded
        // POU has one only if its file had a worksheet element.
        pou.getBody().get(0).getGnodes().add(n);
    }

    /**
     * The next free node id (from 100), or the next free link id (from 1).
     */
    public static int findAvailableId(Pou pou, boolean forNode)
    {
        // Starting one below the first id makes an empty POU give 100 for nodes and 1 for links.
        int id = forNode ? FIRST_NODE_ID - 1 : 0;
        for (Worksheet ws : pou.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                if (forNode)
                {
                    // Only the highest id counts, so gaps are not reused: with nodes 100 and 105
                    // the next node id is 106.
                    id = Math.max(id, gn.getLocalId());
                    continue;
                }
                // Links are found through their target pins only, as that is where the model keeps
                // them.
                for (ConnPointIn cp : gn.getConnsIn())
                {
                    for (Link l : cp.getLinks())
                    {
                        id = Math.max(id, l.getLinkId());
                    }
                }
            }
        }
        return id + 1;
    }

    /**
     * Places the rails left and right of the other nodes, as tall as they reach.
     */
    public static void updateRailsSizePos(Pou pou)
    {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (Worksheet ws : pou.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                // Rails are left out so the bounds cover only the other nodes; nodes without a
                // position are skipped.
                if (gn instanceof Rail || gn.getPosition() == null)
                {
                    continue;
                }
                // A node without a size counts as a point at its position.
                DtSize size = gn.getSize() == null ? new DtSize(0, 0) : gn.getSize();
                minX = Math.min(minX, gn.getPosition().getX());
                minY = Math.min(minY, gn.getPosition().getY());
                maxX = Math.max(maxX, gn.getPosition().getX() + size.getWidth());
                maxY = Math.max(maxY, gn.getPosition().getY() + size.getHeight());
            }
        }
        // With no placed node, the rails keep their current place and size.
        if (minX == Integer.MAX_VALUE)
        {
            return;
        }
        Rail[] rails = getRails(pou);
        // Rails are one unit wide and reach a margin above and below the nodes: nodes spanning y
        // 40 to 200 give rails 184 high, starting at y 28.
        DtSize railSize = new DtSize(1, maxY - minY + 2 * RAIL_MARGIN);
        if (rails[0] != null)
        {
            rails[0].setPosition(new DtPosition(minX - RAIL_MARGIN, minY - RAIL_MARGIN));
            rails[0].setSize(railSize);
        }
        if (rails[1] != null)
        {
            // The right rail stands a margin beyond the furthest right edge, so its x depends on
            // the widest-reaching node, not the last one.
            rails[1].setPosition(new DtPosition(maxX + RAIL_MARGIN, minY - RAIL_MARGIN));
            rails[1].setSize(railSize);
        }
    }

    /**
     * The node with the given local id, null if none.
     */
    public static Gnode getGnodeFromLocalId(Pou pou, int localId)
    {
        for (Worksheet ws : pou.getBody())
        {
            for (Gnode gn : ws.getGnodes())
            {
                // Returns the first match; in a loaded POU ids are unique, since readPou rejects
                // repeats.
                if (gn.getLocalId() == localId)
                {
                    return gn;
                }
            }
        }
        return null;
    }

    /**
     * Routes the link with two bends half way between its pins, if they are placed at different
     * heights.
     */
    public static void placeDefaultBendpoints(Link link)
    {
        // Old bendpoints are always dropped first, so a link whose pins are level, or not placed,
        // ends up straight.
        link.getBendpoints().clear();
        DtPosition from = pinPosition(link.getSrc(), true);
        DtPosition to = pinPosition(link.getTarget(), false);
        // Nothing to route when either end is unplaced or both pins are at the same height.
        if (from == null || to == null || from.getY() == to.getY())
        {
            return;
        }
        // From (100,30) to (200,70) gives bends at (150,30) and (150,70): horizontal, then
        // vertical, then horizontal.
        int midX = (from.getX() + to.getX()) / 2;
        link.getBendpoints().add(new DtPosition(midX, from.getY()));
        link.getBendpoints().add(new DtPosition(midX, to.getY()));
    }

    private static DtPosition pinPosition(ConnPoint cp, boolean output)
    {
        if (cp == null || cp.getGnode() == null || cp.getGnode().getPosition() == null)
        {
            return null;
        }
        DtPosition p = cp.getGnode().getPosition();
        // Outputs sit on the node's right edge and inputs on its left; a pin's y is relative to
        // the node's top. An output on a node without a size is taken to be at the left edge.
        int width = (output && cp.getGnode().getSize() != null) ? cp.getGnode().getSize().getWidth() : 0;
        return new DtPosition(p.getX() + width, p.getY() + cp.getY());
    }

    /**
     * A function block, or a coil or contact (which run as function blocks): the nodes with an
     * instance variable.
     *
     * @param withFunctions true also counts the blocks of functions
     */
    public static boolean isFBCC(Gnode gn, boolean withFunctions)
    {
        // Coils and contacts always count; a block counts if it is a function block, or any block
        // when withFunctions is true.
        return gn instanceof CoilContact || (gn instanceof Block && (withFunctions || ((Block)gn).isFb()));
    }

    /**
     * @param exact false also counts expressions
     */
    public static boolean isVarRef(Gnode gn, boolean exact)
    {
        return gn instanceof VarRef || (!exact && gn instanceof Expression);
    }

    /**
     * The instance variable of a block or coil/contact: the block's instance name, else a hidden
     * name made from the local id, e.g. "_hv_105".
     */
    public static String getVarNameForNode(Gnode gn)
    {
        if (gn instanceof Block && StringUtils.isNotEmpty(((Block)gn).getVarName()))
        {
            return ((Block)gn).getVarName();
        }
        // Coils, contacts and blocks without an instance name land here; the hidden name is unique
        // as long as the local ids are.
        return HIDDEN_VAR_PREFIX + gn.getLocalId();
    }

    /**
     * The line number of the node's compiler messages: its local id.
     */
    public static int getPseudoLineNumber(Gnode gn)
    {
        return gn.getLocalId();
    }

    /**
     * The output that gives the function's result: the one named OUT, named after the function
     * or unnamed; null if none.
     */
    public static ConnPointOut getOutputForFunction(Block blk)
    {
        for (ConnPointOut cp : blk.getConnsOut())
        {
            // The first output that matches any of the three rules wins, in pin order, so an
            // unnamed output placed before OUT is the one chosen.
            if (StringUtils.isEmpty(cp.getName()) || cp.getName().equals("OUT") || cp.getName().equals(blk.getName()))
            {
                return cp;
            }
        }
        return null;
    }

    /**
     * Whether the node has an EN input.
     *
     * @param linked true asks also that EN is linked
     */
    public static boolean hasEnConnected(Gnode gn, boolean linked)
    {
        for (ConnPointIn cp : gn.getConnsIn())
        {
            if ("EN".equals(cp.getName()))
            {
                // Only the first pin named EN is looked at; with linked false, having the pin is
                // enough.
                return !linked || !cp.getLinks().isEmpty();
            }
        }
        return false;
    }

    /**
     * The input reacts to a rising or falling edge.
     */
    public static boolean isEdge(ConnPointIn cp)
    {
        return "R".equals(cp.getEdge()) || "F".equals(cp.getEdge());
    }

    /**
     * Labels, jumps and connectors are named by an identifier; the other nodes by any non-empty
     * text.
     */
    public static boolean isValidNameForNode(Class<? extends Gnode> type, String name)
    {
        if (Label.class.isAssignableFrom(type) || Jump.class.isAssignableFrom(type) || Connector.class.isAssignableFrom(type))
        {
            // Null and empty names fail; "Loop_1" passes, while "1Loop", "a__b" and "end_" do not.
            return name != null && PATTERN_IDENTIFIER.matcher(name).matches();
        }
        return StringUtils.isNotEmpty(name);
    }

    public static boolean isValidPouName(String name)
    {
        // Same identifier rule as for labels, jumps and connectors.
        return name != null && PATTERN_IDENTIFIER.matcher(name).matches();
    }

    /**
     * Writes the POU to the file of the URI.
     */
    public static void save(Pou pou, URI uri) throws IOException
    {
        // The stream is opened before the XML is built, so an existing file is already emptied if
        // building or writing then fails.
        try (OutputStream out = new FileOutputStream(new File(uri.toFileString())))
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(writePou(doc, pou));
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets the indent width to two spaces through a transformer-specific property, as
            // INDENT alone does not set the width.
            tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            tr.transform(new DOMSource(doc), new StreamResult(out));
        }
        catch (ParserConfigurationException | TransformerException e)
        {
            // Parser and transformer failures become an IOException with the cause kept, so
            // callers handle one exception type.
            throw new IOException("cannot save " + uri + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads a POU written by save.
     *
     * @param throwErrors true: a file that cannot be read throws a GebException; false: it is
     *            logged and null is returned
     */
    public static Pou loadPouFromXmlFilePlain(URL url, boolean throwErrors)
    {
        try (InputStream in = url.openStream())
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities and external DTDs are switched off, so parsing reads only the
            // file's own content.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            // GebExceptions from readPou, such as an unknown node, a repeated id or a link with no
            // source, are caught below as well and follow throwErrors like parse errors do.
            return readPou(dbf.newDocumentBuilder().parse(in).getDocumentElement());
        }
        catch (Exception e)
        {
            if (throwErrors)
            {
                // The cause is kept, so the original exception can still be reached from the
                // thrown one.
                throw new GebException("cannot load " + url + ": " + e.getMessage(), e);
            }
            CommonUtils.logError("cannot load " + url, e);
            return null;
        }
    }

    private static Element writePou(Document doc, Pou pou)
    {
        Element ep = doc.createElement("pou");
        set(ep, "name", pou.getName());
        set(ep, "lang", pou.getLang());
        set(ep, "type", pou.getType());
        set(ep, "datatype", pou.getDatatype());
        set(ep, "comment", pou.getComment());
        // A POU without an interface writes no interface element and is read back without one.
        if (pou.getPouInterface() != null)
        {
            Element ei = add(ep, "interface");
            for (VarSpec vs : pou.getPouInterface().getVars())
            {
                Element ev = add(ei, "var");
                set(ev, "type", vs.getType());
                set(ev, "name", vs.getName());
                set(ev, "datatype", vs.getDatatype());
                set(ev, "init", vs.getInit());
                set(ev, "at", vs.getAt());
                set(ev, "retain", vs.isRetain());
                set(ev, "constant", vs.isConstant());
            }
        }
        for (Worksheet ws : pou.getBody())
        {
            Element ew = add(ep, "worksheet");
            for (Gnode gn : ws.getGnodes())
            {
                // The tag is the runtime class's simple name and is mapped back by createNode, so
                // the two must agree for the file to reload.
                Element en = add(ew, gn.getClass().getSimpleName());
                set(en, "localId", gn.getLocalId());
                set(en, "name", gn.getName());
                set(en, "comment", gn.getComment());
                // Position and size are written only when set; readPou checks for x and width to
                // decide whether to restore them.
                if (gn.getPosition() != null)
                {
                    set(en, "x", gn.getPosition().getX());
                    set(en, "y", gn.getPosition().getY());
                }
                if (gn.getSize() != null)
                {
                    set(en, "width", gn.getSize().getWidth());
                    set(en, "height", gn.getSize().getHeight());
                }
                if (gn instanceof Block)
                {
                    set(en, "fb", ((Block)gn).isFb());
                    set(en, "varName", ((Block)gn).getVarName());
                }
                if (gn instanceof CoilContact)
                {
                    set(en, "cType", ((CoilContact)gn).getCType());
                }
                for (ConnPointIn cp : gn.getConnsIn())
                {
                    Element ec = add(en, "in");
                    set(ec, "name", cp.getName());
                    set(ec, "y", cp.getY());
                    set(ec, "negated", cp.isNegated());
                    set(ec, "edge", cp.getEdge());
                    for (Link l : cp.getLinks())
                    {
                        // Each link is written once, under its target pin; its source is given by
                        // node id and output index, so src 104 out 1 is the second output of node
                        // 104.
                        Element el = add(ec, "link");
                        set(el, "id", l.getLinkId());
                        set(el, "src", l.getSrc().getGnode().getLocalId());
                        set(el, "out", l.getSrc().getGnode().getConnsOut().indexOf(l.getSrc()));
                        for (DtPosition bp : l.getBendpoints())
                        {
                            Element eb = add(el, "bendpoint");
                            set(eb, "x", bp.getX());
                            set(eb, "y", bp.getY());
                        }
                    }
                }
                for (ConnPointOut cp : gn.getConnsOut())
                {
                    Element ec = add(en, "out");
                    set(ec, "name", cp.getName());
                    set(ec, "y", cp.getY());
                }
            }
        }
        return ep;
    }

    private static Pou readPou(Element ep)
    {
        LadderFactory f = LadderFactory.eINSTANCE;
        Pou pou = f.createPou();
        pou.setName(get(ep, "name"));
        // An attribute naming no constant of the enum makes valueOf throw
        // IllegalArgumentException.
        pou.setLang(get(ep, "lang") == null ? null : PouLangEnum.valueOf(get(ep, "lang")));
        pou.setType(get(ep, "type") == null ? null : PouTypeEnum.valueOf(get(ep, "type")));
        pou.setDatatype(get(ep, "datatype"));
        pou.setComment(get(ep, "comment"));
        // If a file held several interface elements, the last one read would become the POU's
        // interface.
        for (Element ei : children(ep, "interface"))
        {
            PouInterface pi = f.createPouInterface();
            for (Element ev : children(ei, "var"))
            {
                VarSpec vs = f.createVarSpec();
                vs.setType(get(ev, "type"));
                vs.setName(get(ev, "name"));
                vs.setDatatype(get(ev, "datatype"));
                vs.setInit(get(ev, "init"));
                vs.setAt(get(ev, "at"));
                // A missing retain or constant attribute reads as false.
                vs.setRetain(Boolean.parseBoolean(get(ev, "retain")));
                vs.setConstant(Boolean.parseBoolean(get(ev, "constant")));
                pi.getVars().add(vs);
            }
            pou.setPouInterface(pi);
        }
        // links are made once every node exists, as a source may come later in the file
        Map<Integer, Gnode> nodes = new HashMap<Integer, Gnode>();
        // Keyed by link element in a LinkedHashMap, so links are created in the order they appear
        // in the file.
        Map<Element, ConnPointIn> links = new LinkedHashMap<Element, ConnPointIn>();
        for (Element ew : children(ep, "worksheet"))
        {
            Worksheet ws = f.createWorksheet();
            // Every child element of a worksheet is a node, and its tag picks the node class.
            for (Element en : children(ew, null))
            {
                Gnode gn = createNode(en.getTagName());
                // localId and each pin's y are required: getInt throws on a missing or non-numeric
                // value.
                gn.setLocalId(getInt(en, "localId"));
                gn.setName(get(en, "name"));
                gn.setComment(get(en, "comment"));
                if (en.hasAttribute("x"))
                {
                    // When x is present, y is read too; in the same way, width brings height.
                    gn.setPosition(new DtPosition(getInt(en, "x"), getInt(en, "y")));
                }
                if (en.hasAttribute("width"))
                {
                    gn.setSize(new DtSize(getInt(en, "width"), getInt(en, "height")));
                }
                if (gn instanceof Block)
                {
                    ((Block)gn).setFb(Boolean.parseBoolean(get(en, "fb")));
                    ((Block)gn).setVarName(get(en, "varName"));
                }
                // Without cType the node keeps the value the factory gave it.
                if (gn instanceof CoilContact && en.hasAttribute("cType"))
                {
                    ((CoilContact)gn).setCType(get(en, "cType"));
                }
                for (Element ec : children(en, "in"))
                {
                    ConnPointIn cp = addConnectionPointIn(gn, get(ec, "name"), get(ec, "edge"), Boolean.parseBoolean(get(ec, "negated")));
                    cp.setY(getInt(ec, "y"));
                    for (Element el : children(ec, "link"))
                    {
                        // The link's target pin is recorded now, as the link element sits inside
                        // it.
                        links.put(el, cp);
                    }
                }
                for (Element ec : children(en, "out"))
                {
                    addConnectionPointOut(gn, get(ec, "name")).setY(getInt(ec, "y"));
                }
                // Ids must be unique across all worksheets, since a link names its source by id
                // alone.
                if (nodes.put(gn.getLocalId(), gn) != null)
                {
                    throw new GebException("repeated localId " + gn.getLocalId());
                }
                ws.getGnodes().add(gn);
            }
            pou.getBody().add(ws);
        }
        for (Map.Entry<Element, ConnPointIn> entry : links.entrySet())
        {
            Element el = entry.getKey();
            Gnode src = nodes.get(getInt(el, "src"));
            int out = getInt(el, "out");
            // The source node must exist and have that output; out 2 on a node with two outputs is
            // rejected.
            if (src == null || out < 0 || out >= src.getConnsOut().size())
            {
                throw new GebException("link " + get(el, "id") + ": no source " + get(el, "src") + " output " + out);
            }
            Link l = f.createLink();
            l.setLinkId(getInt(el, "id"));
            l.setTarget(entry.getValue());
            l.setSrc(src.getConnsOut().get(out));
            for (Element eb : children(el, "bendpoint"))
            {
                l.getBendpoints().add(new DtPosition(getInt(eb, "x"), getInt(eb, "y")));
            }
        }
        return pou;
    }

    private static Gnode createNode(String kind)
    {
        LadderFactory f = LadderFactory.eINSTANCE;
        switch (kind)
        {
            case "Block": return f.createBlock();
            case "Coil": return f.createCoil();
            case "Contact": return f.createContact();
            case "ConnectorBegin": return f.createConnectorBegin();
            case "ConnectorEnd": return f.createConnectorEnd();
            case "Expression": return f.createExpression();
            case "VarRef": return f.createVarRef();
            case "Jump": return f.createJump();
            case "Return": return f.createReturn();
            case "Label": return f.createLabel();
            case "Rail": return f.createRail();
            case "Annotation": return f.createAnnotation();
            // Any other tag stops the whole load.
            default: throw new GebException("unknown node " + kind);
        }
    }

    private static Element add(Element parent, String tag)
    {
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }

    private static void set(Element e, String name, Object value)
    {
        // Null values are left out, so get reads them back as null.
        if (value != null)
        {
            e.setAttribute(name, String.valueOf(value));
        }
    }

    private static String get(Element e, String name)
    {
        // hasAttribute tells an absent attribute from an empty one, so an empty name stays empty
        // and does not become null.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static int getInt(Element e, String name)
    {
        // There is no default: an absent or malformed attribute throws NumberFormatException.
        return Integer.parseInt(e.getAttribute(name));
    }

    /**
     * The child elements with the tag, or all child elements for a null tag.
     */
    private static List<Element> children(Element e, String tag)
    {
        List<Element> result = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            // Only direct children are looked at, so matching elements deeper down are not picked
            // up; text and whitespace nodes are skipped.
            if (n instanceof Element && (tag == null || ((Element)n).getTagName().equals(tag)))
            {
                result.add((Element)n);
            }
        }
        return result;
    }
}
