/*
 * Combines one or two boolean sub-expressions with AND, OR or NOT. The parser fills in the
 * operator and operands through the setters, and isComplete then checks them and takes the left
 * operand's type as its own.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.DataType;

public class LogicalExpression extends Expression {

	public static LogicalExpression create(ParseContext context){ return new LogicalExpression(context);}
		
	private LogicalOperator operator;
	private Expression left, right;

	LogicalExpression(ParseContext context) {
		super(context);
		
	}
	
	@Override
	public boolean isComplete() {

		// NOT needs only the left operand; AND and OR need both.
		if (left == null || (right==null && operator!=LogicalOperator.NOT))
			return addError("missing expression");

		boolean result = isResolved(left) && DataType.checkBoolean(left, false);
		
		if (right != null)
			result &=isResolved(right) && DataType.checkBoolean(right, false);
		
		// returnType is set only after both sides check out as boolean.
		if (result) 
			returnType = left.getDataType();
		
		return result;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public void setOperator(LogicalOperator operator) {
		this.operator = operator;
	}

	public void setLeft(Expression left) {
		this.left = left;
	}

	public Expression getLeft() {
		return left;
	}
	
	public void setRight(Expression right) {
		this.right = right;
	}

	public Expression getRight() {
		return right;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("");
		// The unary form prints as NOT(x); the binary form joins the parts with the operator name
		// and no spaces.
		if (right==null)
			b.append(operator + "(" + left + ")");
		else
			b.append(left).append(operator).append(right);
		return b.toString();
	}


}
