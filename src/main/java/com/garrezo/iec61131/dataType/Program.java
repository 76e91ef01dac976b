/*
 * Validates a program's parse tree by the program rules and builds a canonical text of the
 * module's variables. Program reuses FunctionBlock's pin lookup but replaces its tree validation.
 * Here VAR_ACCESS sections are declared, and nested POU declarations only log a warning. A program
 * never has EN/ENO variables. validateTree registers the name and then declares variables and
 * collects statements in the program's own scope.
 */
package com.garrezo.iec61131.dataType;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

public class Program extends FunctionBlock {

    /**
     * Constructs a {@link Program}
     * @param pc the parser context
     * @param language
     */
    public Program(ParseContext pc, PouLanguage language) {
        super(pc, language);
    }

    /**
     * Constructs a {@link Program}
     * @param pc the parser context
     */
    public Program(ParseContext pc) {
        super(pc);
    }

    /**
     * @return the canonical program representation
     */
    @Override
    public String buildUniqueId() {
        // Builds the id from every variable of the module, one tab-separated line each, so two
        // modules with the same variables give the same text.
        StringBuilder text = new StringBuilder();
        List<Variable> vars = new LinkedList<>();
        // The variables come from the whole module, not only this program's scope; they are copied
        // so that sorting below leaves the module's own list untouched.
        vars.addAll(scope.getModule().getAllVariables(false));
        // Format: variable name TAB variable kind TAB variable data type.
        Collections.sort(vars);
        for (Variable variable : vars) {
            // Each line is the name, the kind and the data type in their string form, separated by
            // tabs and ending in a newline.
            text.append(MessageFormat.format("{0}\t{1}\t{2}\n", variable.getName(), variable.getKind(), variable.getDataType()));
        }
        return text.toString();
    }

    /** {@inheritDoc} */
    @Override
    protected boolean validateTree(CommonTree tree) {
        boolean valid = true;
        // The child list is read without copying; the name node at index 0 is skipped by starting
        // the loop at 1.
        List<CommonTree> treeNodes = TreeUtils.childrenOf(tree);
        if (StringUtils.isEmpty(this.name)) {
            this.name = treeNodes.get(0).getText();
        }
        beginScope(this);

        // A null registration result marks the tree invalid, but the loop still checks every
        // child.
        if (this.scope.getModule().getSymbolHelper().addEntry(this.name, this) == null) {
            valid = false;
        }

        for (int position = 1; treeNodes.size() > position; position++) {
            CommonTree variablenode = treeNodes.get(position);
            Token t = variablenode.getToken();

            // Child nodes without a token are skipped.
            if (t == null) {
                continue;
            }
            switch (t.getType()) {
                case IecParser.FUNCTION:
                case IecParser.FUNCTION_BLOCK:
                case IecParser.FUNCTION_RETURN:
                    // nested POU declarations
                    CommonUtils.log("WARNING: POUS inside PROGRAMS should be disallowed");
                    break;
                case IecParser.VAR:
                    valid &= declareVariables(variablenode, VariableKind.VAR, scope, this);
                    break;
                case IecParser.VAR_EXTERNAL:
                    valid &= declareVariables(variablenode, VariableKind.EXTERNAL, scope, this);
                    break;
                case IecParser.VAR_GLOBAL:
                    valid &= declareVariables(variablenode, VariableKind.GLOBAL, scope, this);
                    break;
                case IecParser.VAR_INPUT:
                    valid &= declareVariables(variablenode, VariableKind.INPUT, scope, this);
                    break;
                case IecParser.VAR_IN_OUT:
                    valid &= declareVariables(variablenode, VariableKind.IN_OUT, scope, this);
                    break;
                case IecParser.VAR_OUTPUT:
                    valid &= declareVariables(variablenode, VariableKind.OUTPUT, scope, this);
                    break;
                case IecParser.VAR_TEMP:
                    valid &= declareVariables(variablenode, VariableKind.TEMP, scope, this);
                    break;
                case IecParser.VAR_ACCESS:
                    // VAR_ACCESS, which FunctionBlock rejects, is declared normally in a program.
                    valid &= declareVariables(variablenode, VariableKind.ACCESS, scope, this);
                    break;
                case IecParser.TYPE:
                    // ignored
                    break;
                case IecParser.STATEMENT:
                case IlParser.IL_STATEMENT:
                    // statements
                    Statement stat = Statement.create(ParseContext.create(scope, variablenode, getUri()));
                    valid &= stat.isValid();
                    addStatement(stat);
                    break;
                default:
                    // Any other token stops validation with an error that includes the token
                    // itself.
                    throw new TypeMismatchError("Unhandled token: " + t);
            }
        }
        // Pops the scope opened by beginScope once all children have been handled.
        endScope();
        return valid;
    }

    /**
     * @return the {@link PouType} of the {@link Program} which is always {@link PouType#PROGRAM}
     */
    @Override
    public PouType getPouType() {
        return PouType.PROGRAM;

    }

    /**
     * @return the short type name of this {@link Program}
     */
    @Override
    public String getTypeName2() {
        return "PR";
    }


    /**
     * @return true if the {@link Program} has EN and ENO variables
     */
    @Override
    public boolean hasEnableVariables() {
        // Replaces FunctionBlock's ladder-name check: a program never gets EN/ENO variables,
        // whatever its name.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean requiresEnable() {
        return false;
    }
}// program
