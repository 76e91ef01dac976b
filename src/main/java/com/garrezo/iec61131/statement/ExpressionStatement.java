/*
 * Wraps an expression used as a statement on its own, built from a tree or through create.
 * isComplete resolves it and rejects a formal call to an ordinary function whose name is not
 * reserved, requiring that call's output to be assigned instead.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.FormalFunctionCall;

import org.antlr.runtime.tree.CommonTree;

public class ExpressionStatement extends Statement
{
	private Expression expression;
	
	ExpressionStatement(ParseContext parseContext) {
		super(parseContext);
	}

	public static ExpressionStatement create(ParseContext parseContext, Expression e) {
		ExpressionStatement es = new ExpressionStatement(parseContext);
		es.expression = e;
		// The constant flag is set both here and in validateTree, so both ways of building give
		// the same state.
		es.expression.setConstantFlag(true);
		return es;
	}
	
	@Override
	public DataType getDataType() {
		// Takes its data type from the wrapped expression, or null when none is set.
		return expression==null?null : expression.getDataType();
	}
	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression value)
	{
		this.expression = value;
	}
	@Override
	protected boolean validateTree(CommonTree tree) {
		boolean ok = true;
		this.expression = Expression.create(ParseContext.create(scope, tree, getUri()));
		ok &= this.expression.isValid();
		this.expression.setConstantFlag(true);
		return ok;
	}

	@Override
	public boolean isComplete() 
	{  	
		if(expression == null) return addError("expresion not set");
		
		if(!isResolved(expression)) 
			return false;
		
		// Function block calls are exempt from the output rule.
		if(expression instanceof FormalFunctionCall && !((FormalFunctionCall)expression).isFunctionBlock())
		{  
			FormalFunctionCall ffc = (FormalFunctionCall)expression;
			if(!ffc.getFunction().isReservedName())
				return addError("Function call must assign its output");
		}
			
		return true;
	}
	@Override
	public String toString() {
		
		// Any exception from the expression's toString is printed, and a message string is
		// returned in its place.
		try {
			return String.valueOf(expression);
		} catch (Exception e) {
			e.printStackTrace();
			return "Expection: " +e;
		}
	}
}
