/*
 * Builds, from one graphical POU, the views that callers read: one link group per wire, the
 * networks of connected nodes, and an exec order written into every node. recomputeNetworks does
 * all the work in one pass. It gathers the nodes of every worksheet, runs union-find over pins and
 * over nodes, and numbers the groups. It then sorts the networks by position, attaches the labels
 * and orders each network with TopologicalSorter. The public pin maps, the group list and the
 * network list are shared state rebuilt in place on each call, so after editing nodes or links a
 * caller must rerun recomputeNetworks before reading them again.
 */
package com.garrezo.graphmodel;

import com.garrezo.graphmodel.ladder.Annotation;
import com.garrezo.graphmodel.ladder.ConnPoint;
import com.garrezo.graphmodel.ladder.ConnPointIn;
import com.garrezo.graphmodel.ladder.ConnPointOut;
import com.garrezo.graphmodel.ladder.ConnectorBegin;
import com.garrezo.graphmodel.ladder.ConnectorEnd;
import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.graphmodel.ladder.Label;
import com.garrezo.graphmodel.ladder.Link;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.graphmodel.ladder.Rail;
import com.garrezo.graphmodel.ladder.Worksheet;
import com.garrezo.util.TopologicalSorter;
import com.garrezo.util.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A graphical POU with its topology: the wires (link groups), the networks and the execution
 * order of the nodes.
 * <ul>
 * <li>A link group is a set of pins joined by links, one wire. A connector and its continuation
 * (same name) join their wires into one group. Pins without links belong to no group. Groups
 * are numbered from 1 in the order of the nodes.</li>
 * <li>A network is a set of nodes joined by links or connectors, not counting the rails.
 * Networks 1..getNetworksCount() are ordered top to bottom by their top node. A label heads the
 * first network at or below it; labels below every network make a last network of their own.
 * Network 0 holds the rails and annotations.</li>
 * <li>Within a network the labels come first, then the nodes in data-flow order (a node after
 * the nodes that feed it, ties top to bottom, left to right); the exec order numbers them on
 * through all networks from 1. Left rails have exec order 0, right rails the last one.</li>
 * </ul>
 */
public class PouWithTopology
{
    /**
     * The source of every computation; when it is null every list and map here stays empty.
     */
    public final Pou pou;
    /**
     * The group of each linked input pin.
     */
    public final Map<ConnPointIn, LinksGroup> cinToLinkG = new HashMap<ConnPointIn, LinksGroup>();
    /**
     * The group of each linked output pin.
     */
    public final Map<ConnPointOut, LinksGroup> coutToLinkG = new HashMap<ConnPointOut, LinksGroup>();
    /**
     * Groups in id order: the group with id n is at index n - 1, because groupOf appends each new
     * group with id size + 1.
     */
    private final List<LinksGroup> linksGroups = new ArrayList<LinksGroup>();
    /**
     * Index 0 holds the rails and annotations; indexes 1 and up hold the ordered networks, each
     * already in exec order.
     */
    private final List<List<Gnode>> networks = new ArrayList<List<Gnode>>();

    /**
     * Top to bottom, then left to right. Nodes without a position count as placed at 0,0.
     */
    private static final Comparator<Gnode> BY_POSITION = Comparator
            .comparingInt((Gnode gn) -> gn.getPosition() == null ? 0 : gn.getPosition().getY())
            .thenComparingInt(gn -> gn.getPosition() == null ? 0 : gn.getPosition().getX());

    /**
     * A wire: the output pins writing it and the input pins reading it. The pins of connectors
     * are in the maps of the topology but not in these lists.
     */
    public static class LinksGroup
    {
        /**
         * One-based; set in the order in which recomputeNetworks first meets a pin of this wire
         * while walking the nodes.
         */
        private final int id;
        /**
         * Filled only by recomputeNetworks; the getters return these lists themselves, so a change
         * made through them alters the topology until the next recompute.
         */
        private final List<ConnPointIn> cpins = new ArrayList<ConnPointIn>();
        private final List<ConnPointOut> cpouts = new ArrayList<ConnPointOut>();

        LinksGroup(int id)
        {
            this.id = id;
        }

        public int getId()
        {
            return id;
        }

        public List<ConnPointIn> getCpins()
        {
            return cpins;
        }

        public List<ConnPointOut> getCpouts()
        {
            return cpouts;
        }

        /**
         * The source of a wire with a single output (the first one otherwise).
         */
        public ConnPointOut getCpoutOne()
        {
            // Null when no output outside a connector writes the wire.
            return cpouts.isEmpty() ? null : cpouts.get(0);
        }

        /**
         * More than one output writes this wire: its value is the OR of them.
         */
        public boolean isWiredOr()
        {
            // A wire fed by two contacts in parallel has two entries in cpouts and so counts as
            // wired OR; connector outputs are not counted.
            return cpouts.size() > 1;
        }

        /**
         * The wire is written by the left rail (always TRUE).
         */
        public boolean isLeftRail()
        {
            // One rail output in the list is enough; the other writers are not looked at.
            for (ConnPointOut cp : cpouts)
            {
                if (cp.getGnode() instanceof Rail)
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * The wire reaches the right rail.
         */
        public boolean isRightRail()
        {
            for (ConnPointIn cp : cpins)
            {
                if (cp.getGnode() instanceof Rail)
                {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString()
        {
            // Gives for example "group 2: [3.OUT] -> [5.IN1, 7.IN]": writers first, readers after
            // the arrow, each written as localId.pinName.
            return "group " + id + ": " + pins(cpouts) + " -> " + pins(cpins);
        }

        private static String pins(List<? extends ConnPoint> cps)
        {
            List<String> names = new ArrayList<String>();
            for (ConnPoint cp : cps)
            {
                names.add(cp.getGnode().getLocalId() + "." + cp.getName());
            }
            return names.toString();
        }
    }

    /**
     * A node for the topological sort; its children are the nodes feeding it.
     */
    private static class SortNode implements TreeNode
    {
        final Gnode gnode;
        /**
         * Filled with the SortNodes of the antecessors in the same network before the sort runs.
         */
        final List<TreeNode> children = new ArrayList<TreeNode>();

        SortNode(Gnode gnode)
        {
            this.gnode = gnode;
        }

        @Override
        public Collection<TreeNode> getChildren()
        {
            return children;
        }
    }

    /**
     * A null pou is allowed: such a topology stands for a textual unit.
     */
    public PouWithTopology(Pou pou)
    {
        this.pou = pou;
        // With a null pou nothing is built, so networks stays empty and getNetworksCount returns
        // -1.
        if (pou != null)
        {
            recomputeNetworks();
        }
    }

    public List<LinksGroup> getLinksGroups()
    {
        return linksGroups;
    }

    /**
     * The number of the last network; network 0 holds the nodes outside networks.
     */
    public int getNetworksCount()
    {
        // For a non-null pou networks always holds network 0, so the result is at least 0; a pou
        // with one rung of contacts gives 1.
        return networks.size() - 1;
    }

    public List<Gnode> getLabelsAndNodesForNetwork(int n)
    {
        // Returns the stored list itself; n must lie in 0..getNetworksCount(), and any other value
        // makes ArrayList.get throw IndexOutOfBoundsException.
        return networks.get(n);
    }

    public List<Link> getLinksFromConnOut(ConnPointOut cp)
    {
        // Reads the pin directly, so the result does not depend on the last recompute.
        return cp.getLinks();
    }

    /**
     * The nodes whose outputs write the wires read by gn (gn itself on a feedback loop).
     */
    public List<Gnode> getAntecessors(Gnode gn)
    {
        List<Gnode> result = new ArrayList<Gnode>();
        // Walks the input pins in order and, through each pin's group, every writer that is not a
        // connector; unlinked pins have no group and are skipped. Because connector pins are left
        // out of cpouts, a node fed through a connector pair gets the node that feeds the
        // ConnectorBegin, not the connector.
        for (ConnPointIn cp : gn.getConnsIn())
        {
            LinksGroup lg = cinToLinkG.get(cp);
            if (lg == null)
            {
                continue;
            }
            for (ConnPointOut src : lg.getCpouts())
            {
                // Removes duplicate nodes, so a block whose two inputs both come from one node
                // lists that node once, in first-seen order.
                if (!result.contains(src.getGnode()))
                {
                    result.add(src.getGnode());
                }
            }
        }
        return result;
    }

    /**
     * Recomputes the link groups, the networks and the exec order from the nodes and links of
     * the pou. The maps keep their identity.
     */
    public void recomputeNetworks()
    {
        // These are cleared, not replaced, so LinksGroup objects held from an earlier call no
        // longer appear in them.
        cinToLinkG.clear();
        coutToLinkG.clear();
        linksGroups.clear();
        networks.clear();
        // Nodes come in worksheet order, then in each sheet's own order; this order numbers the
        // groups and breaks position ties.
        List<Gnode> nodes = new ArrayList<Gnode>();
        for (Worksheet ws : pou.getBody())
        {
            nodes.addAll(ws.getGnodes());
        }
        // Begins are keyed by name; when two begins share a name, the later one in node order
        // wins.
        Map<String, ConnectorBegin> begins = new HashMap<String, ConnectorBegin>();
        for (Gnode gn : nodes)
        {
            if (gn instanceof ConnectorBegin)
            {
                begins.put(gn.getName(), (ConnectorBegin)gn);
            }
        }

        // union-find over the linked pins (wires) and over the nodes (networks)
        Map<Object, Object> pinSets = new HashMap<Object, Object>();
        Map<Object, Object> nodeSets = new HashMap<Object, Object>();
        List<Gnode> labels = new ArrayList<Gnode>();
        List<Gnode> outside = new ArrayList<Gnode>();
        // Labels, rails and annotations stay out of nodeSets, so only the remaining nodes can form
        // networks.
        for (Gnode gn : nodes)
        {
            if (gn instanceof Label)
            {
                labels.add(gn);
            }
            else if (gn instanceof Rail || gn instanceof Annotation)
            {
                outside.add(gn);
            }
            else
            {
                nodeSets.put(gn, gn);
            }
        }
        for (Gnode gn : nodes)
        {
            for (ConnPointIn cp : gn.getConnsIn())
            {
                for (Link l : cp.getLinks())
                {
                    // Every linked input is joined with the source pin of each of its links; a pin
                    // with no link never enters pinSets unless it is joined at a connector below.
                    union(pinSets, l.getSrc(), cp);
                    // Links from or to a rail do not merge nodes; otherwise one left rail would
                    // fuse every rung into a single network.
                    if (nodeSets.containsKey(l.getSrc().getGnode()) && nodeSets.containsKey(gn))
                    {
                        union(nodeSets, l.getSrc().getGnode(), gn);
                    }
                }
            }
            // Only a ConnectorEnd looks for its partner; an end with no begin of its name, or a
            // pair lacking the pins, joins nothing.
            ConnectorBegin cb = (gn instanceof ConnectorEnd) ? begins.get(gn.getName()) : null;
            if (cb != null && !cb.getConnsIn().isEmpty() && !gn.getConnsOut().isEmpty())
            {
                // Joins the begin's first input with the end's first output, so both sides of the
                // connector become one wire, and puts the two connectors in one network.
                union(pinSets, cb.getConnsIn().get(0), gn.getConnsOut().get(0));
                union(nodeSets, cb, gn);
            }
        }

        // groups, numbered in node order
        Map<Object, LinksGroup> groupOfRoot = new HashMap<Object, LinksGroup>();
        for (Gnode gn : nodes)
        {
            boolean connector = gn instanceof ConnectorBegin || gn instanceof ConnectorEnd;
            for (ConnPointIn cp : gn.getConnsIn())
            {
                LinksGroup lg = groupOf(pinSets, groupOfRoot, cp);
                if (lg != null)
                {
                    cinToLinkG.put(cp, lg);
                    // Connector pins still get map entries so that lookups on them work. Leaving
                    // them out of the lists keeps isWiredOr, getCpoutOne and getAntecessors on the
                    // real drivers and readers.
                    if (!connector)
                    {
                        lg.cpins.add(cp);
                    }
                }
            }
            for (ConnPointOut cp : gn.getConnsOut())
            {
                LinksGroup lg = groupOf(pinSets, groupOfRoot, cp);
                if (lg != null)
                {
                    coutToLinkG.put(cp, lg);
                    if (!connector)
                    {
                        lg.cpouts.add(cp);
                    }
                }
            }
        }

        // networks, top to bottom
        Map<Object, List<Gnode>> netOfRoot = new LinkedHashMap<Object, List<Gnode>>();
        for (Gnode gn : nodes)
        {
            if (nodeSets.containsKey(gn))
            {
                netOfRoot.computeIfAbsent(find(nodeSets, gn), k -> new ArrayList<Gnode>()).add(gn);
            }
        }
        List<List<Gnode>> nets = new ArrayList<List<Gnode>>(netOfRoot.values());
        for (List<Gnode> net : nets)
        {
            // After this, get(0) of each network is its top-left node; every list here has at
            // least one node, so that call is safe below.
            net.sort(BY_POSITION);
        }
        // Orders the networks by their top nodes; for example, tops at y 40 and y 10 put the y 10
        // network first, and it later becomes network 1.
        nets.sort((a, b) -> BY_POSITION.compare(a.get(0), b.get(0)));

        // labels head the first network at or below them
        labels.sort(BY_POSITION);
        List<List<Gnode>> netLabels = new ArrayList<List<Gnode>>();
        // One slot per network, plus one for labels below all of them.
        for (int i = 0; i <= nets.size(); i++)
        {
            netLabels.add(new ArrayList<Gnode>());
        }
        for (Gnode lb : labels)
        {
            int i = 0;
            // Skips networks whose top node comes before the label. With tops at y 10 and y 50, a
            // label at y 30 stops at i 1 and heads the second network, while a label at y 60
            // reaches i 2, the extra slot.
            while (i < nets.size() && BY_POSITION.compare(nets.get(i).get(0), lb) < 0)
            {
                i++;
            }
            netLabels.get(i).add(lb);
        }
        // Labels in the extra slot need a network to carry them, so an empty one is appended that
        // will hold only those labels.
        if (!netLabels.get(nets.size()).isEmpty())
        {
            nets.add(new ArrayList<Gnode>());
        }

        // exec order
        networks.add(outside);
        int order = 1;
        for (int i = 0; i < nets.size(); i++)
        {
            List<Gnode> network = new ArrayList<Gnode>();
            for (Gnode lb : netLabels.get(i))
            {
                lb.setExecOrder(order++);
                network.add(lb);
            }
            // LinkedHashMap keeps the network's position order, which is the order handed to the
            // sorter.
            Map<Gnode, SortNode> sortNodes = new LinkedHashMap<Gnode, SortNode>();
            for (Gnode gn : nets.get(i))
            {
                sortNodes.put(gn, new SortNode(gn));
            }
            for (SortNode sn : sortNodes.values())
            {
                for (Gnode ant : getAntecessors(sn.gnode))
                {
                    // The only antecessors dropped here are rails and annotations, since every
                    // other linked writer was joined into this network; a node that feeds itself
                    // becomes its own child.
                    if (sortNodes.containsKey(ant))
                    {
                        sn.children.add(sortNodes.get(ant));
                    }
                }
            }
            TopologicalSorter<SortNode> sorter = new TopologicalSorter<SortNode>(sortNodes.values(), false);
            sorter.sort();
            // Numbers continue after this network's labels; for example, if two labels took 5 and
            // 6, the first sorted node gets 7.
            for (SortNode sn : sorter.getSorted())
            {
                sn.gnode.setExecOrder(order++);
                network.add(sn.gnode);
            }
            networks.add(network);
        }
        // After the last network, order is one past the highest number, for example 8 when seven
        // labels and nodes were numbered. A rail with an input gets that number; any other rail
        // and every annotation get 0.
        for (Gnode gn : outside)
        {
            gn.setExecOrder((gn instanceof Rail && !gn.getConnsIn().isEmpty()) ? order : 0);
        }
    }

    private LinksGroup groupOf(Map<Object, Object> pinSets, Map<Object, LinksGroup> groupOfRoot, ConnPoint cp)
    {
        // A pin that took part in no union, meaning it is unlinked and not a joined connector pin,
        // belongs to no group.
        if (!pinSets.containsKey(cp))
        {
            return null;
        }
        LinksGroup lg = groupOfRoot.get(find(pinSets, cp));
        if (lg == null)
        {
            // Ids follow creation order, so the first wire met in node order becomes group 1.
            lg = new LinksGroup(linksGroups.size() + 1);
            linksGroups.add(lg);
            groupOfRoot.put(find(pinSets, cp), lg);
        }
        return lg;
    }

    private static Object find(Map<Object, Object> sets, Object o)
    {
        // An object not seen before becomes its own one-element set.
        sets.putIfAbsent(o, o);
        // Follows parent entries up to the root, which maps to itself; paths are not shortened, so
        // a long chain is walked again on every call.
        while (sets.get(o) != o)
        {
            o = sets.get(o);
        }
        return o;
    }

    private static void union(Map<Object, Object> sets, Object a, Object b)
    {
        // Hangs the root of a under the root of b; when both share a root this writes the root
        // onto itself and changes nothing.
        sets.put(find(sets, a), find(sets, b));
    }

    @Override
    public String toString()
    {
        // Lists network 0 first and then every group; a null pou prints "topology of null" with no
        // networks and no groups.
        StringBuilder sb = new StringBuilder("topology of ").append(pou == null ? null : pou.getName()).append('\n');
        for (int n = 0; n < networks.size(); n++)
        {
            sb.append("network ").append(n).append(": ").append(networks.get(n)).append('\n');
        }
        for (LinksGroup lg : linksGroups)
        {
            sb.append(lg).append('\n');
        }
        return sb.toString();
    }
}
