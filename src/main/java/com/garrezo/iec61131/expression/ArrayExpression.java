/*
 * Holds an array initializer as parallel arrays of element expressions and repeat counts, so 3(x)
 * is stored once with count 3 rather than three times. validateTree fills both arrays from an
 * ARRAY_INIT tree, or setContents replaces them. The lookup methods then map array positions onto
 * these runs by summing counts. Every lookup reads repeatCounts[0] first, so the arrays must be
 * filled before any lookup.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.util.Pair;

import org.antlr.runtime.tree.CommonTree;

public class ArrayExpression extends Expression {

    /**
     * elements of the array
     */
    private Expression[] elements;

    /**
     * repitition counts (at the same positions than <code>elements</code>
     */
    private int[] repeatCounts;

    ArrayExpression(ParseContext context) {
        super(context);
    }

    /**
     * get element at 0-based position position accounting for repetition count
     *
     * @param position 0-based position in array
     * @return resolved element at position accounting for multiplicity
     */
    public Expression getElementAt(int position) {
        // acum is the first flat index of run idx and count is one past its last. The loop moves
        // to the next run until position falls inside, stopping at the last run. Example: with
        // counts {2,3}, position 3 moves to run 1 with acum 2 and count 5, so elements[1] is
        // returned.
        int acum = 0;
        int idx = 0;
        int count = repeatCounts[idx];
        while ((idx < repeatCounts.length - 1) && ((position < acum) || position >= count)) {
            acum += repeatCounts[idx];
            idx++;
            count = acum + repeatCounts[idx];
        }

        // The bounds are checked again because the loop also stops on the last run. With counts
        // {2,3}, position 5 gives count 5 and returns null.
        if (idx < repeatCounts.length && position >= acum && position < count) {
            return elements[idx];
        }
        return null;
    }

    /**
     * get element starting at 0-based position
     *
     * @param position 0-based position in array
     * @return element starting at position and its repetition count
     */
    public Pair<Expression, Integer> getElementRange(int position) {
        // Unlike getElementAt, this only matches a position where a run begins. With counts {2,3},
        // position 2 gives the second element with count 3. Position 1 moves acum past it to 2 and
        // yields (null, 0).
        int acum = 0;
        int idx = 0;
        int count = repeatCounts[idx];
        while ((position > acum) && (idx < repeatCounts.length - 1)) {
            acum = count;
            idx++;
            count = acum + repeatCounts[idx];
        }

        if (position == acum && idx < repeatCounts.length) {
            return Pair.of(elements[idx], count - acum);
        }

        return Pair.of(null, 0);
    }

    /**
     * get index range of element at position
     *
     * @param position 0-based index of the element
     * @return index range of element
     */
    public int[] indexRangeOf(int position) {
        // Here position is a run index, not a flat index, because the loop compares it with idx.
        // The result holds the inclusive first and last flat indices of that run. Example: counts
        // {2,3} and position 1 give {2, 4}, and a position past the last run yields the last run's
        // range.
        int acum = 0;
        int idx = 0;
        int count = repeatCounts[idx];
        while ((position > idx) && (idx < repeatCounts.length - 1)) {
            acum = count;
            idx++;
            count = acum + repeatCounts[idx];
        }

        return new int[] {acum, count - 1};
    }

    public Expression[] getElements() {
        return elements;
    }

    @Override
    public DataType getDataType() {
        return null;
    }

    @Override
    public String toString() {
        // Writes each element, prefixed by its count only when the count is not 1. Elements a and
        // b with counts {1,3} print as [a,3(b)].
        StringBuilder ret = new StringBuilder("[");
        for (int i = 0; i < elements.length; i++) {
            String element = "?";
            // An element whose toString throws is printed as ?, so the whole listing still
            // renders.
            try {
                element = elements[i].toString();
            } catch (Exception ex) {
            }
            ;
            ret.append((repeatCounts[i] == 1) ? element
                    : ((String.valueOf(repeatCounts[i])) + "(" + element + ")"));
            if (i < elements.length - 1) {
                ret.append(",");
            }
        }
        ret.append("]");
        return ret.toString();
    }

    public void setContents(Expression[] expressions, int[] repeatCountsi) {
        // Every lookup indexes both arrays by the same run position, so they must have the same
        // length.
        this.elements = expressions;
        this.repeatCounts = repeatCountsi;
    }

    @Override
    protected boolean validateTree(CommonTree tree) {
        boolean valid = true;

        // A wrong root node or a childless initializer throws GebException rather than being
        // recorded with addError.
        if (tree.getType() != IecParser.ARRAY_INIT) {
            throw new GebException("bad array initialization? " + tree.toStringTree());
        }

        int children = tree.getChildCount();
        if (children == 0)
            throw new GebException("empty array initialization?");

        // Both arrays get one slot per child, and the loop fills them in child order.
        repeatCounts = new int[children];
        elements = new Expression[children];

        int idx = 0;
        for (CommonTree arrayElement : TreeUtils.childrenOf(tree)) {
            if (arrayElement.getType() != IecParser.ARRAY_INIT_ELEMENT) {
                throw new GebException("bad array initialization?? ");
            }

            // Elements are created with literals allowed. An invalid element clears valid without
            // stopping the loop, so later elements are still parsed.
            int count = 1;
            // note: get the expressionAttached to the arrayInitElement
            Expression expression = Expression.create(
                    ParseContext.create(scope, arrayElement.getChild(0), getUri()),
                    true);
            valid &= expression.isValid();

            // The optional second child wraps the repeat count, and its first child must be an
            // integer literal; otherwise parsing stops with an error. A count outside int range
            // makes parseInt throw NumberFormatException.
            if (arrayElement.getChildCount() > 1) {
                CommonTree numberNode =
                        (CommonTree) arrayElement.getChild(1).getChild(0);
                if (numberNode == null || numberNode.getType() != IecParser.LITERAL_INTEGER) {
                    addError("bad initialization array");
                    return false;
                }
                count = Integer.parseInt(numberNode.getText());
            }

            repeatCounts[idx] = count;
            elements[idx] = expression;
            idx++;
        }
        return valid;
    }

    public int[] getRepeatCounts() {
        return repeatCounts;
    }

    @Override
    public boolean isComplete() {
        // Uses &= rather than returning early, so isResolved is run on every element.
        boolean result = true;
        for (Expression element : elements) {
            result &= isResolved(element);
        }
        return result;
    }

}
