/*
 * Models a prefix NOT, minus or plus applied to one operand, treated as a built-in function call
 * whose single formal argument is that operand. validateTree maps the node's token to an operator,
 * builds the operand from the first child and names the call after the operator, with minus
 * calling NEG. isComplete resolves the operand before the inherited call check. adoptType passes a
 * type requested by inference down to the operand and copies the operand's resulting type.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.TypedResultVisitor;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

public class UnaryExpression extends FormalFunctionCall implements TypedResultVisitor {

	/**
	 * Wraps expr in a NOT and runs isComplete at once; its boolean result is not passed back to
	 * the caller.
	 */
	public static UnaryExpression create(Expression expr){
		UnaryExpression e = new UnaryExpression(expr.getContext());
		e.operand = expr;
		e.operator = Operator.NOT;
		e.isComplete();		
		return e;
	}

	Operator operator = null;

	Expression operand = null;

        UnaryExpression(ParseContext context) { super(context); }

	public Expression getOperand() {
		return operand;
	}

	public Operator getOperator() {
		return operator;
	}

	/**
	 * Only NOT and MINUS have a symbol here; PLUS or any other operator throws TypeMismatchError.
	 */
	public String getSymbol() {
		if (operator == Operator.NOT)
			return "NOT";
		if (operator == Operator.MINUS)
			return "-";
		throw new TypeMismatchError("Unknown unary operator '" + operator + "'");
	}

	public void setOperand(Expression expression) {
		operand = expression;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	@Override
	protected boolean validateTree(CommonTree node) {
		boolean bOK = true;

		if (node.getChildCount() < 1) {
			addError("Not enough nodes to define an unary expression '" + node.toStringTree() + "'");
			return false;
		}

		switch (node.getToken().getType()) {
		case IecParser.MINUS:
			operator = Operator.MINUS;
			break;
		case IecParser.NOT:
			operator = Operator.NOT;
			break;
		case IecParser.PLUS:
			operator = Operator.PLUS;
			break;
		default:
			addError("Unknown operator '" + node.getText() + "'");
		}
		CommonTree child = (CommonTree) node.getChild(0);
		ParseContext opContext = ParseContext.create(scope, child, getUri());
		operand = Expression.create(opContext);
		bOK &= operand.isValid();
		// The operand is also the one formal argument seen by the inherited function-call logic.
		formalArgs.add(operand);

		// name is the operator's own symbol, replaced by NEG for minus.
		name = operator.getSymbol();

		// Unary minus calls the function NEG.
		if (operator.equals(Operator.MINUS))
			name = "NEG";

		// This check comes last, so in IL the operand is built but validation still fails.
		if (this.isIlExpression()) {
			addError("invalid operator use in IL");
			return false;
		}

		return bOK;

	}

	@Override
	public boolean isBuiltIn() {
		return true;
	}

	
	@Override
	public boolean isComplete() {
		if (operand == null || operator == null) {
			return addError("malformed unary expression");
		}

		// super.isComplete runs only when the operand resolves.
		boolean result = isResolved(operand) && super.isComplete();
		
		if (!result){
			return false;
		}
		
		return result;
	}

	@Override
	public boolean adoptType(EnumIecDataTypePrimitive dt) {
		// The operand decides whether the type fits, and this expression then copies whatever type
		// the operand ended up with.
		if (operand instanceof TypedResultVisitor) {
			boolean b = ((TypedResultVisitor)operand).adoptType(dt);
			returnType = operand.getDataType();
			return b;
		}
		return addError("Unexpected type for generic type");
	}

	@Override
	public String toString() {
		// Prints the operator constant followed by the operand in parentheses.
		return MessageFormat.format("{0}({1})", operator, operand);
	}

}
