/*
 * JAXB binding of a TC6 1.0b POU body: unmarshalling fills only the fields of the languages
 * present, and each graphical network keeps its objects in one mixed list where the XML element
 * name selects the nested class. All element classes derive from Node, which supplies position,
 * documentation and localId, and wiring is carried by ConnectionPointIn fields and
 * ConnectionPointOut subclasses. List getters create their list on first call, so readers never
 * get null and additions go into the bound object. Optional boolean attributes read as false when
 * absent.
 */
package com.garrezo.plcopen.tc6010b;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of a POU in one language: IL or ST text, or the objects of an FBD, LD or SFC network.
 * The graphical objects of all three languages are the classes nested in Body.SFC.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "il",
    "st",
    "fbd",
    "ld",
    "sfc"
})
public class Body {

    // One field per body element; propOrder fixes the marshalled order IL, ST, FBD, LD, SFC.
    // Nothing here keeps more than one from being set, so callers test each getter for null.
    @XmlElement(name = "IL")
    protected FormattedText il;
    @XmlElement(name = "ST")
    protected FormattedText st;
    @XmlElement(name = "FBD")
    protected Body.FBD fbd;
    @XmlElement(name = "LD")
    protected Body.LD ld;
    @XmlElement(name = "SFC")
    protected Body.SFC sfc;

    public FormattedText getIL() {
        return il;
    }

    // Only the textual bodies have setters; the graphical ones are filled by JAXB field access
    // while unmarshalling.
    public void setIL(FormattedText value) {
        this.il = value;
    }

    public FormattedText getST() {
        return st;
    }

    public void setST(FormattedText value) {
        this.st = value;
    }

    // Null unless the body has an FBD element; getLD and getSFC behave the same for theirs.
    public Body.FBD getFBD() {
        return fbd;
    }

    public Body.LD getLD() {
        return ld;
    }

    public Body.SFC getSFC() {
        return sfc;
    }

    /**
     * Function block diagram: common and FBD objects.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "commentOrErrorOrConnector"
    })
    public static class FBD {

        // Each child element name maps to a class, so the list holds objects in document order and
        // callers dispatch with instanceof. FBD maps the twelve common and FBD objects but no
        // rails, coils or contacts.
        @XmlElements({
            @XmlElement(name = "comment", type = Body.SFC.Comment.class),
            @XmlElement(name = "error", type = Body.SFC.Error.class),
            @XmlElement(name = "connector", type = Body.SFC.Connector.class),
            @XmlElement(name = "continuation", type = Body.SFC.Continuation.class),
            @XmlElement(name = "actionBlock", type = Body.SFC.ActionBlock.class),
            @XmlElement(name = "block", type = Body.SFC.Block.class),
            @XmlElement(name = "inVariable", type = Body.SFC.InVariable.class),
            @XmlElement(name = "outVariable", type = Body.SFC.OutVariable.class),
            @XmlElement(name = "inOutVariable", type = Body.SFC.InOutVariable.class),
            @XmlElement(name = "label", type = Body.SFC.Label.class),
            @XmlElement(name = "jump", type = Body.SFC.Jump.class),
            @XmlElement(name = "return", type = Body.SFC.Return.class)
        })
        protected List<Object> commentOrErrorOrConnector;

        // Never returns null, and the returned list is the one JAXB marshals, so edits change the
        // body.
        public List<Object> getCommentOrErrorOrConnector() {
            if (commentOrErrorOrConnector == null) {
                commentOrErrorOrConnector = new ArrayList<Object>();
            }
            return this.commentOrErrorOrConnector;
        }

    }

    /**
     * Ladder diagram: common, FBD and LD objects.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "commentOrErrorOrConnector"
    })
    public static class LD {

        // The same twelve mappings as FBD plus the four ladder ones: both power rails, coil and
        // contact.
        @XmlElements({
            @XmlElement(name = "comment", type = Body.SFC.Comment.class),
            @XmlElement(name = "error", type = Body.SFC.Error.class),
            @XmlElement(name = "connector", type = Body.SFC.Connector.class),
            @XmlElement(name = "continuation", type = Body.SFC.Continuation.class),
            @XmlElement(name = "actionBlock", type = Body.SFC.ActionBlock.class),
            @XmlElement(name = "block", type = Body.SFC.Block.class),
            @XmlElement(name = "inVariable", type = Body.SFC.InVariable.class),
            @XmlElement(name = "outVariable", type = Body.SFC.OutVariable.class),
            @XmlElement(name = "inOutVariable", type = Body.SFC.InOutVariable.class),
            @XmlElement(name = "label", type = Body.SFC.Label.class),
            @XmlElement(name = "jump", type = Body.SFC.Jump.class),
            @XmlElement(name = "return", type = Body.SFC.Return.class),
            @XmlElement(name = "leftPowerRail", type = Body.SFC.LeftPowerRail.class),
            @XmlElement(name = "rightPowerRail", type = Body.SFC.RightPowerRail.class),
            @XmlElement(name = "coil", type = Body.SFC.Coil.class),
            @XmlElement(name = "contact", type = Body.SFC.Contact.class)
        })
        protected List<Object> commentOrErrorOrConnector;

        public List<Object> getCommentOrErrorOrConnector() {
            if (commentOrErrorOrConnector == null) {
                commentOrErrorOrConnector = new ArrayList<Object>();
            }
            return this.commentOrErrorOrConnector;
        }

    }

    /**
     * Sequential function chart. Its steps and transitions are not read (SFC POUs are not
     * imported); the classes nested here are the objects shared with FBD and LD.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "commentOrErrorOrConnector"
    })
    public static class SFC {

        // The same sixteen mappings as LD; no step, transition or divergence element is mapped
        // here.
        @XmlElements({
            @XmlElement(name = "comment", type = Body.SFC.Comment.class),
            @XmlElement(name = "error", type = Body.SFC.Error.class),
            @XmlElement(name = "connector", type = Body.SFC.Connector.class),
            @XmlElement(name = "continuation", type = Body.SFC.Continuation.class),
            @XmlElement(name = "actionBlock", type = Body.SFC.ActionBlock.class),
            @XmlElement(name = "block", type = Body.SFC.Block.class),
            @XmlElement(name = "inVariable", type = Body.SFC.InVariable.class),
            @XmlElement(name = "outVariable", type = Body.SFC.OutVariable.class),
            @XmlElement(name = "inOutVariable", type = Body.SFC.InOutVariable.class),
            @XmlElement(name = "label", type = Body.SFC.Label.class),
            @XmlElement(name = "jump", type = Body.SFC.Jump.class),
            @XmlElement(name = "return", type = Body.SFC.Return.class),
            @XmlElement(name = "leftPowerRail", type = Body.SFC.LeftPowerRail.class),
            @XmlElement(name = "rightPowerRail", type = Body.SFC.RightPowerRail.class),
            @XmlElement(name = "coil", type = Body.SFC.Coil.class),
            @XmlElement(name = "contact", type = Body.SFC.Contact.class)
        })
        protected List<Object> commentOrErrorOrConnector;

        public List<Object> getCommentOrErrorOrConnector() {
            if (commentOrErrorOrConnector == null) {
                commentOrErrorOrConnector = new ArrayList<Object>();
            }
            return this.commentOrErrorOrConnector;
        }

        /**
         * What every graphical object has: its position, documentation and local id.
         */
        @XmlTransient
        @XmlAccessorType(XmlAccessType.FIELD)
        public abstract static class Node {

            @XmlElement(required = true)
            protected Position position;
            /**
             * Optional: null when the element has no documentation child.
             */
            protected FormattedText documentation;
            /**
             * BigInteger keeps any integer from the file without overflow; compare ids with
             * equals, never ==.
             */
            @XmlAttribute(name = "localId", required = true)
            protected BigInteger localId;

            public Position getPosition() {
                return position;
            }

            public FormattedText getDocumentation() {
                return documentation;
            }

            public BigInteger getLocalId() {
                return localId;
            }

        }

        // Comment and Error bind only the Node data; any other content of those elements is not
        // kept.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Comment extends Node {
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Error extends Node {
        }

        // Connector has an input point and a name, while Continuation below has only a name, so
        // any pairing of the two goes through equal name strings.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Connector extends Node {

            /**
             * Null when the element has no connectionPointIn child.
             */
            protected ConnectionPointIn connectionPointIn;
            @XmlAttribute(name = "name", required = true)
            protected String name;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

            public String getName() {
                return name;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Continuation extends Node {

            @XmlAttribute(name = "name", required = true)
            protected String name;

            public String getName() {
                return name;
            }

        }

        // Bound with Node data only, so no actions of an action block are available through this
        // class.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ActionBlock extends Node {
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Block extends Node {

            /**
             * The three wrappers are required elements but still null if missing from the file;
             * when present, their getVariable returns an empty list rather than null.
             */
            @XmlElement(required = true)
            protected Body.SFC.Block.InputVariables inputVariables;
            @XmlElement(required = true)
            protected Body.SFC.Block.InOutVariables inOutVariables;
            @XmlElement(required = true)
            protected Body.SFC.Block.OutputVariables outputVariables;
            /**
             * typeName is required; instanceName is optional and null when absent.
             */
            @XmlAttribute(name = "typeName", required = true)
            protected String typeName;
            @XmlAttribute(name = "instanceName")
            protected String instanceName;

            public Body.SFC.Block.InputVariables getInputVariables() {
                return inputVariables;
            }

            public Body.SFC.Block.InOutVariables getInOutVariables() {
                return inOutVariables;
            }

            public Body.SFC.Block.OutputVariables getOutputVariables() {
                return outputVariables;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getInstanceName() {
                return instanceName;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "variable"
            })
            public static class InputVariables {

                // One entry per input pin in document order; formalParameter names the parameter
                // the pin binds.
                protected List<Body.SFC.Block.InputVariables.Variable> variable;

                public List<Body.SFC.Block.InputVariables.Variable> getVariable() {
                    if (variable == null) {
                        variable = new ArrayList<Body.SFC.Block.InputVariables.Variable>();
                    }
                    return this.variable;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "connectionPointIn"
                })
                public static class Variable {

                    // The pin's connection point tells what feeds it.
                    @XmlElement(required = true)
                    protected ConnectionPointIn connectionPointIn;
                    @XmlAttribute(name = "formalParameter", required = true)
                    protected String formalParameter;
                    // Boolean wrappers keep an absent attribute as null; isNegated and isHidden
                    // turn null into false, while getEdge returns null when no edge is given.
                    @XmlAttribute(name = "negated")
                    protected Boolean negated;
                    @XmlAttribute(name = "edge")
                    protected EdgeModifierType edge;
                    @XmlAttribute(name = "hidden")
                    protected Boolean hidden;

                    public ConnectionPointIn getConnectionPointIn() {
                        return connectionPointIn;
                    }

                    public String getFormalParameter() {
                        return formalParameter;
                    }

                    public boolean isNegated() {
                        return negated != null && negated;
                    }

                    public EdgeModifierType getEdge() {
                        return edge;
                    }

                    public boolean isHidden() {
                        return hidden != null && hidden;
                    }

                }

            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "variable"
            })
            public static class InOutVariables {

                protected List<Body.SFC.Block.InOutVariables.Variable> variable;

                public List<Body.SFC.Block.InOutVariables.Variable> getVariable() {
                    if (variable == null) {
                        variable = new ArrayList<Body.SFC.Block.InOutVariables.Variable>();
                    }
                    return this.variable;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "connectionPointIn"
                })
                public static class Variable {

                    // Unlike on input pins the connection point is optional here, and there is no
                    // edge attribute.
                    protected ConnectionPointIn connectionPointIn;
                    @XmlAttribute(name = "formalParameter", required = true)
                    protected String formalParameter;
                    @XmlAttribute(name = "negated")
                    protected Boolean negated;
                    @XmlAttribute(name = "hidden")
                    protected Boolean hidden;

                    public ConnectionPointIn getConnectionPointIn() {
                        return connectionPointIn;
                    }

                    public String getFormalParameter() {
                        return formalParameter;
                    }

                    public boolean isNegated() {
                        return negated != null && negated;
                    }

                    public boolean isHidden() {
                        return hidden != null && hidden;
                    }

                }

            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "variable"
            })
            public static class OutputVariables {

                protected List<Body.SFC.Block.OutputVariables.Variable> variable;

                public List<Body.SFC.Block.OutputVariables.Variable> getVariable() {
                    if (variable == null) {
                        variable = new ArrayList<Body.SFC.Block.OutputVariables.Variable>();
                    }
                    return this.variable;
                }

                // Output pins bind only a name and the hidden flag; nothing in this class records
                // where an output goes.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Variable {

                    @XmlAttribute(name = "formalParameter", required = true)
                    protected String formalParameter;
                    @XmlAttribute(name = "hidden")
                    protected Boolean hidden;

                    public String getFormalParameter() {
                        return formalParameter;
                    }

                    /**
                     * The only setter among the pin classes, so an output pin's parameter name can
                     * be rewritten in place.
                     */
                    public void setFormalParameter(String value) {
                        this.formalParameter = value;
                    }

                    public boolean isHidden() {
                        return hidden != null && hidden;
                    }

                }

            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class InVariable extends Node {

            /**
             * The expression is kept as the raw text of the element.
             */
            @XmlElement(required = true)
            protected String expression;

            public String getExpression() {
                return expression;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class OutVariable extends Node {

            /**
             * Null when the element has no connectionPointIn child.
             */
            protected ConnectionPointIn connectionPointIn;
            @XmlElement(required = true)
            protected String expression;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

            public String getExpression() {
                return expression;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class InOutVariable extends Node {

            protected ConnectionPointIn connectionPointIn;
            @XmlElement(required = true)
            protected String expression;
            /**
             * Edge and storage modifiers are kept separately for the in and out sides; each is
             * null when its attribute is absent.
             */
            @XmlAttribute(name = "edgeIn")
            protected EdgeModifierType edgeIn;
            @XmlAttribute(name = "edgeOut")
            protected EdgeModifierType edgeOut;
            @XmlAttribute(name = "storageIn")
            protected StorageModifierType storageIn;
            @XmlAttribute(name = "storageOut")
            protected StorageModifierType storageOut;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

            public String getExpression() {
                return expression;
            }

            public EdgeModifierType getEdgeIn() {
                return edgeIn;
            }

            public EdgeModifierType getEdgeOut() {
                return edgeOut;
            }

            public StorageModifierType getStorageIn() {
                return storageIn;
            }

            public StorageModifierType getStorageOut() {
                return storageOut;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Label extends Node {

            /**
             * A label string; Jump below carries an attribute of the same name, so matching a jump
             * to a label is a string comparison.
             */
            @XmlAttribute(name = "label", required = true)
            protected String label;

            public String getLabel() {
                return label;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Jump extends Node {

            protected ConnectionPointIn connectionPointIn;
            @XmlAttribute(name = "label", required = true)
            protected String label;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

            public String getLabel() {
                return label;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Return extends Node {

            /**
             * Only the optional input point is bound.
             */
            protected ConnectionPointIn connectionPointIn;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

        }

        // The rail's own outputs have no field here; only a subclass of the shared
        // ConnectionPointOut is declared as a nested type.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class LeftPowerRail extends Node {

            /**
             * An output of the left rail.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ConnectionPointOut extends com.garrezo.plcopen.tc6010b.ConnectionPointOut {
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RightPowerRail extends Node {

            /**
             * A right rail can have several inputs, so the points form a list, created on first
             * call like the other lists.
             */
            protected List<ConnectionPointIn> connectionPointIn;

            public List<ConnectionPointIn> getConnectionPointIn() {
                if (connectionPointIn == null) {
                    connectionPointIn = new ArrayList<ConnectionPointIn>();
                }
                return this.connectionPointIn;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Coil extends Node {

            /**
             * Coil and Contact both bind a variable, negated and edge; only Coil adds storage,
             * null when absent.
             */
            protected ConnectionPointIn connectionPointIn;
            /**
             * Required child element holding the variable text.
             */
            @XmlElement(required = true)
            protected String variable;
            @XmlAttribute(name = "negated")
            protected Boolean negated;
            @XmlAttribute(name = "edge")
            protected EdgeModifierType edge;
            @XmlAttribute(name = "storage")
            protected StorageModifierType storage;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

            public String getVariable() {
                return variable;
            }

            public boolean isNegated() {
                return negated != null && negated;
            }

            public EdgeModifierType getEdge() {
                return edge;
            }

            public StorageModifierType getStorage() {
                return storage;
            }

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Contact extends Node {

            /**
             * Null when the contact has no connectionPointIn child.
             */
            protected ConnectionPointIn connectionPointIn;
            @XmlElement(required = true)
            protected String variable;
            @XmlAttribute(name = "negated")
            protected Boolean negated;
            @XmlAttribute(name = "edge")
            protected EdgeModifierType edge;

            public ConnectionPointIn getConnectionPointIn() {
                return connectionPointIn;
            }

            public String getVariable() {
                return variable;
            }

            public boolean isNegated() {
                return negated != null && negated;
            }

            public EdgeModifierType getEdge() {
                return edge;
            }

        }

        /**
         * Only its connection point types are declared: SFC steps are not read.
         */
        public static class Step {

            /**
             * Two distinct subclasses of the shared ConnectionPointOut, one for the step output
             * and one for the action output; neither adds fields.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ConnectionPointOut extends com.garrezo.plcopen.tc6010b.ConnectionPointOut {
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ConnectionPointOutAction extends com.garrezo.plcopen.tc6010b.ConnectionPointOut {
            }

        }

        /**
         * Only its connection point type is declared: SFC divergences are not read.
         */
        public static class SelectionDivergence {

            /**
             * Adds no fields to ConnectionPointOut; it only gives this element its own binding
             * class.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ConnectionPointOut extends com.garrezo.plcopen.tc6010b.ConnectionPointOut {
            }

        }

        /**
         * Only its connection point type is declared: SFC convergences are not read.
         */
        public static class SelectionConvergence {

            /**
             * Inside SelectionConvergence the simple name ConnectionPointIn means this nested
             * class; everywhere else in Body it means the package-level one it extends.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ConnectionPointIn extends com.garrezo.plcopen.tc6010b.ConnectionPointIn {
            }

        }

        /**
         * Only its connection point type is declared: SFC divergences are not read.
         */
        public static class SimultaneousDivergence {

            /**
             * Adds no fields; like the other SFC point classes it only gives the element its own
             * class.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ConnectionPointOut extends com.garrezo.plcopen.tc6010b.ConnectionPointOut {
            }

        }

    }

}
