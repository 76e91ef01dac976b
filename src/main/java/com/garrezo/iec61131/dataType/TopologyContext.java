/*
 * Holds working state for one graphical POU topology. It keeps the topology, its POU and its map
 * from input points to link groups. It also keeps three integer-keyed maps of expressions,
 * connection points and variables; these start empty and are handed out directly for callers to
 * fill and read.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.graphmodel.PouWithTopology;
import com.garrezo.graphmodel.ladder.ConnPoint;
import com.garrezo.graphmodel.ladder.ConnPointIn;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.variable.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopologyContext {


    /**
     * The getters return these maps themselves, not copies, so entries added by one caller are
     * seen by all others.
     */
    private HashMap<Integer, Expression> expressions = new HashMap<>();
    private HashMap<Integer, ConnPoint> connPoints = new HashMap<>();
    private HashMap<Integer, Variable> variables = new HashMap<>();

    public final PouWithTopology topology;
    public final Map<ConnPointIn, PouWithTopology.LinksGroup> linkGroups;

    public Pou pou;


    public TopologyContext(PouWithTopology topology) {
        this.topology = topology;
        // pou and linkGroups are copied from the topology once; if the topology's fields are later
        // reassigned, these keep the old references.
        this.pou = topology.pou;
        this.linkGroups = topology.cinToLinkG;


    }


    public HashMap<Integer, Expression> getExpressions() {
        return expressions;
    }

    public HashMap<Integer, Variable> getVariables() {
        return variables;
    }

    public HashMap<Integer, ConnPoint> getConnPoints() {
        return connPoints;
    }

    public boolean isPointChanged(PouWithTopology.LinksGroup lg, ConnPoint cp) {
        // True when either argument is null, or when the point stored under the group's id differs
        // from cp; a group with no stored point also counts as changed.
        return lg == null || cp == null || ! cp.equals(connPoints.get(lg.getId()));
    }


    public List<PouWithTopology.LinksGroup> getLinkGroupList() {
        return topology.getLinksGroups();
    }

    @Override
    public String toString() {
        return topology.toString();
    }
}
