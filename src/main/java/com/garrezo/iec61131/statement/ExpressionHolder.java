package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.expression.Expression;

/**
 * Pairs a condition expression with the statements that belong to it.
 */

public class ExpressionHolder
{
    /**
     * There are no setters, so both fields are filled from within this package; either may be
     * null.
     */
    Expression expression;
    StatementList statement;

    public Expression getExpression()
    {
        return expression;
    }

    public StatementList getStatement()
    {
        return statement;
    }

    /**
     * False when no expression was set; the statement list is then held without a condition.
     */
    public boolean hasExpression()
    {
        if (expression != null)
            return true;
        return false;
    }
}
