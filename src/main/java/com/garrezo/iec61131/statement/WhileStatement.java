/*
 * Models a WHILE loop as a statement list with a condition expression. validateTree rejects any
 * node that is not a WHILE node, takes the first child as the condition and builds the loop body
 * from the rest. isComplete then requires the condition to be resolved and boolean, and also
 * checks the body.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.expression.Expression;

import java.util.LinkedList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Represents a while statement. 
 *
 */

public class WhileStatement extends StatementList
{
    Expression condition;

    WhileStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    public Expression getCondition()
    {
        return condition;
    }

    public void setCondition(Expression cond)
    {
        condition = cond;
    }

    @Override
    protected boolean validateTree(CommonTree tree)
    {

        boolean result = true;

        // A wrong node type throws TypeMismatchError rather than being recorded through addError.
        if (tree.getType() != IecParser.WHILE)
            throw new TypeMismatchError("unexpected node type  " + tree);

        // A mutable copy of the children, so the condition child can be removed and only the body
        // children reach buildStatements.
        List<CommonTree> children = new LinkedList<CommonTree>();
        children.addAll(TreeUtils.childrenOf(tree));

        // first child is condition
        condition = Expression.create(ParseContext.create(scope,
            (Tree) children.get(0), getUri()));
        result &= condition.isValid();
        children.remove(0);

        result &= buildStatements(children);

        return result;
    }

    @Override
    public boolean isComplete()
    {
        boolean ret = true;

        if (condition == null)
           return addError("condition not set");

        // The && skips the boolean check for an unresolved condition. The body is still checked
        // afterwards, so its errors are reported too.
        ret = ret & (isResolved((CompileResultHolder) condition) && DataType.checkBoolean(condition, false));

        ret &= super.isComplete();

        return ret;
    }

    @Override
    public boolean isBlock()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "WHILE tostring not implemented";
    }
}
