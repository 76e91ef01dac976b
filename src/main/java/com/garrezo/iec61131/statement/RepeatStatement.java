/*
 * Models a REPEAT loop as a statement list with a condition expression. The constructor rejects
 * any tree that is not a REPEAT node. validateTree takes the first child as the condition and
 * builds the loop body from the remaining children. isComplete later requires that condition to be
 * resolved and boolean before checking the body.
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
 * Represents a repeat statement. 
 *
 */
public class RepeatStatement extends StatementList
{

    Expression condition;

    RepeatStatement(ParseContext ctxt)
    {
        super(ctxt);
        // Any other node type aborts construction with a TypeMismatchError instead of recording a
        // parse error.
        if (ctxt.tree.getType() != IecParser.REPEAT)
            throw new TypeMismatchError("Bad node type : " + ctxt.tree);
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

        List<CommonTree> children = new LinkedList<CommonTree>();
        // A mutable copy of the children, so the condition child can be removed and only the body
        // children are passed to buildStatements.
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
           return addError("Condition not set");

        // The && skips the boolean check when the condition is unresolved. super.isComplete still
        // runs afterwards, so errors in the body are reported as well.
        ret &= isResolved((CompileResultHolder) condition) && DataType.checkBoolean(condition, false);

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
        return "REPEAT tostring not implemented";
    }
}
