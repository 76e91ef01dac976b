/*
 * Validates the parse tree of a function block and exposes its pins. validateTree takes the block
 * name from the first child and registers it with the module's symbol helper. It then declares
 * each variable section and builds each statement inside the block's own scope, which beginScope
 * opens and endScope closes. EN/ENO variables are added first, unless the block's name is a ladder
 * element; hasEnableVariables makes that check and caches its result in readOnly. findInput later
 * reads the declared INPUT, OUTPUT and IN_OUT variables back out of the scope.
 */
package com.garrezo.iec61131.dataType;

import java.util.LinkedList;
import java.util.List;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.scopes.StandardFunctions;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.StringUtils;

import org.antlr.runtime.tree.CommonTree;

/**
 * A function block POU.<br>
 */
public class FunctionBlock extends Pou {

    /**
     * Caches the result of StandardFunctions.isLadderElement for this block's name; null means not
     * yet computed, and the first hasEnableVariables call fills it so the lookup runs once.
     */
    private Boolean readOnly = null;

    /**
     * Constructs a {@link FunctionBlock}
     * @param pc the parser context
     */
    public FunctionBlock(ParseContext pc) {
        super(pc);
    }

    /**
     * Constructs a {@link FunctionBlock}
     * @param pc the parser context
     * @param language
     */
    public FunctionBlock(ParseContext pc, PouLanguage language) {
        super(pc, language);
    }


    /**
     * Finds and returns the data type of an input, output or in-out variable.
     * @param pinName the name of the pin
     * @return the {@link DataType} of the pin or {@code null} if not found or not an input, output or in-out
     */
    public DataType findInput(String pinName) {
        // Only INPUT, OUTPUT and IN_OUT variables yield their data type, so a local VAR or TEMP
        // with this name returns null, just like an unknown name.
        Variable v = scope.findVariable(pinName);
        if (v == null) {
            return null;
        }
        if ((v.getKind() == VariableKind.INPUT) ||
                (v.getKind() == VariableKind.OUTPUT) ||
                (v.getKind() == VariableKind.IN_OUT)) {
            return v.getDataType();
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean validateTree(CommonTree tree) {
        boolean valid = true;
        // Copies the children into a modifiable LinkedList so the name node can be removed below
        // without changing the list handed back by childrenOf.
        List<CommonTree> children = new LinkedList<>();
        children.addAll(TreeUtils.childrenOf(tree));
        // A name set earlier is kept; only an empty name is taken from the first child, the name
        // node.
        if (StringUtils.isEmpty(this.name)) {
            this.name = children.get(0).getText();
        }
        // Variables and statements below are declared in this block's scope; the finally clause
        // pops it again even when an unhandled token throws.
        beginScope(this);
        try {
            // A null result from registering the name marks the tree invalid, but validation
            // carries on so later sections are still checked and reported.
            if (this.scope.getModule().getSymbolHelper().addEntry(this.name, this) == null) {
                valid = false;
            }
            children.remove(0); // drop the name node
            // EN/ENO are added before any declared section, so they exist in the scope ahead of
            // the user's variables.
            if (hasEnableVariables()) {
                addEnoVariables();
            }

            for (CommonTree child : children) {
                int type = child.getType();
                switch (type) {
                    case IecParser.VAR:
                        // valid &= keeps the result false once any section fails, while every
                        // remaining child is still processed.
                        valid &= declareVariables(child, VariableKind.VAR, scope, this);
                        break;
                    case IecParser.VAR_EXTERNAL:
                        valid &= declareVariables(child, VariableKind.EXTERNAL, scope, this);
                        break;
                    case IecParser.VAR_GLOBAL:
                        valid &= declareVariables(child, VariableKind.GLOBAL, scope, this);
                        break;
                    case IecParser.VAR_INPUT:
                        valid &= declareVariables(child, VariableKind.INPUT, scope, this);
                        break;
                    case IecParser.VAR_IN_OUT:
                        valid &= declareVariables(child, VariableKind.IN_OUT, scope, this);
                        break;
                    case IecParser.VAR_OUTPUT:
                        valid &= declareVariables(child, VariableKind.OUTPUT, scope, this);
                        break;
                    case IecParser.VAR_TEMP:
                        valid &= declareVariables(child, VariableKind.TEMP, scope, this);
                        break;
                    case IecParser.VAR_ACCESS: // VAR_ACCESS
                        // VAR_ACCESS is rejected with an error instead of being declared.
                        this.scope.getModule().addError("VAR_ACCESS cannot be declared inside a function.", this);
                        valid &= false;
                        break;

                    case IecParser.TYPE:
                        // ignored
                        break;
                    case IecParser.STATEMENT:
                    case IlParser.IL_STATEMENT:
                        // statements
                        Statement stat = Statement.create(ParseContext.create(scope, child, getUri()));
                        valid &= stat.isValid();
                        addStatement(stat);
                        break;
                    default:
                        // Any other token type stops validation with a TypeMismatchError and skips
                        // the remaining children.
                        throw new TypeMismatchError("Unhandled token type: " + type);
                }
            } // for all children

        } finally {
            endScope();
        }

        return valid;
    }

    /**
     * @return the {@link PouType} of the {@link FunctionBlock} which is always {@link PouType#FUNCTION_BLOCK}
     */
    @Override
    public PouType getPouType() {
        return PouType.FUNCTION_BLOCK;
    }

    /** {@inheritDoc} */
    @Override
    public String getTypeName2() {
        return "FB";
    }

    /**
     * @return true if the {@link FunctionBlock} has EN and ENO variables
     */
    @Override
    public boolean hasEnableVariables() {
        // A block whose name is a ladder element gets no EN/ENO; every other function block does.
        return !determineKindAndCheckName();
    }


    private boolean determineKindAndCheckName() {
        if (this.readOnly == null) {
            this.readOnly = StandardFunctions.isLadderElement(getName());
        }
        return this.readOnly;
    }
}
