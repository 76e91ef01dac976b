/*
 * Represents one label of a CASE statement: either an empty ELSE or a list of literals. Commas
 * split the list into items, held in the parallel lists values and rangeEnds. validateTree fills
 * these lists while parsing. isComplete then checks each literal against the selector type, which
 * must first be supplied through setSelectorType or adoptType. owner links the label back to its
 * CaseStatement.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.TypeChecker;
import com.garrezo.iec61131.statement.CaseStatement;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class CaseExpression extends Expression {
    private List<Literal> values = new ArrayList<Literal>();

    /**
     * for each element in <code>values</code>, either null or -value -> a range
     */
    private List<Literal> rangeEnds = new ArrayList<Literal>();

    private boolean hasElseBranch = false;

    /**
     * type of the CASE selector expression
     */
    private DataType selectorType;

    private CaseStatement owner;

    private CaseExpression(ParseContext context) {
        super(context);
    }

    public static CaseExpression create2(ParseContext context) {
        CaseExpression result = new CaseExpression(context);
        // Runs validateTree at once and keeps its result as the validity flag, so the label is
        // parsed when created.
        result.valid = result.validateTree(context.tree);
        return result;
    }

    @Override
    protected boolean validateTree(CommonTree tree) {
        boolean valid = true;

        List<CommonTree> children = TreeUtils.childrenOf(tree);
        // ELSE takes no children. A CASE_LIST opens its first item here, so addCaseValue always
        // has a slot to fill.
        if (tree.getType() == IecParser.ELSE) {
            hasElseBranch = true;
            if (children.size() > 0) {
                return addError("ELSE should be empty");
            }
        } else if (tree.getType() == IecParser.CASE_LIST) {
            startNewCaseItem();
        } else {
            return addError("Bad tree for CASE list");
        }

        for (CommonTree child : children) {
            // A comma closes the current item and opens a new one. Example: children 1, 5, COMMA,
            // 7 give values [1, 7] and rangeEnds [5, null], that is 1..5 and 7.
            if (child.getType() == IecParser.COMMA) {
                startNewCaseItem();
                continue;
            }

            Expression expression = Expression.create(
                    ParseContext.create(scope, child, getUri()), true);

            // Only literals are accepted, and the first non-literal ends validation.
            if (!(expression instanceof Literal))
                return addError("not a literal in CASE");

            valid &= expression.isValid();
            valid &= addCaseValue((Literal) expression);
        }
        return valid;
    }

    private boolean addCaseValue(Literal literal) {
        // Fills the last item: its first literal becomes the value, its second the range end, and
        // a third is an error.
        int i = values.size() - 1;
        if (values.get(i) == null) {
            values.set(i, literal);
        } else if (rangeEnds.get(i) == null) {
            rangeEnds.set(i, literal);
        } else {
            return addError("Bad formed CASE range");
        }
        return true;
    }


    private void startNewCaseItem() {
        values.add(null);
        rangeEnds.add(null);
    }

    public boolean hasElse() {
        return hasElseBranch;
    }

    public void setSelectorType(DataType dataType) {
        this.selectorType = dataType;
    }

    @Override
    public boolean isComplete() {
        boolean valid = true;
        // Without ELSE at least one item is required. An item still holding a null value, as when
        // a comma is followed by no literal, is rejected.
        if (!hasElseBranch) {
            if (values.isEmpty()) {
                return addError("empty CASE matching");
            }

            if (values.size() != rangeEnds.size()) {
                return addError("bad CASE spec");
            }

            for (int idx = 0; idx < values.size(); idx++) {
                Literal value = values.get(idx);
                Literal rangeEnd = rangeEnds.get(idx);
                if (value == null) {
                    return addError("Bad formed CASE range");
                }

                // &= keeps checking later items, so every bad literal records its own error.
                valid &= validateValue(value);
                valid &= validateValue(rangeEnd);
            }
        } else {
            if (!values.isEmpty())
                return addError("ELSE in CASE must not have any expressions");
        }
        return valid;
    }

    private boolean validateValue(Literal literal) {
        // A missing range end is allowed. An unresolved literal fails here without adding another
        // error.
        if (literal == null)
            return true;
        if (!isResolved(literal)) {
            return false;
        }

        if (!ElementaryType.isIntegerLikeType(literal.getDataType().getTypeInfo(true))) {
            return addError("CASE values are restricted to INTEGER or ENUMERATED types");
        }

        // selectorType must already be set, since each literal is checked as if assigned to the
        // selector.
        if (!TypeChecker.checkAssignment(this, selectorType, literal))
            return false;
        return true;
    }

    public List<Literal> getValues() {
        return values;
    }

    public List<Literal> getRangeEnds() {
        return rangeEnds;
    }

    public boolean adoptType(EnumIecDataTypePrimitive dataType) {
        boolean ok = true;
        // Records the selector kind, then pushes it into every value and range end. A failing
        // value returns at once, while a failing range end is returned at the next item or at the
        // end.
        selectorType = ElementaryType.forKind(dataType);

        for (int idx = 0; idx < values.size(); idx++) {
            ok &= values.get(idx).adoptType(dataType);
            if (!ok)
                return false;
            if (rangeEnds.get(idx) != null)
                ok &= rangeEnds.get(idx).adoptType(dataType);
        }
        return ok;
    }

    public void setOwner(CaseStatement caseStatement) {
        this.owner = caseStatement;
    }

    public CaseStatement getOwner() {
        return owner;
    }
}
