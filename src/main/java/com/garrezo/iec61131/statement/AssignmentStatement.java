/*
 * Models a plain or REFERENCE assignment between a target variable and a value expression. It is
 * built either from a parse tree, where validateTree reads child 0 as the target and child 1 as
 * the value, or directly through create. isComplete later resolves the value and then the target,
 * applies the rules for the assignment kind, and leaves type compatibility to
 * TypeChecker.checkAssignment.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.dataType.TypeChecker;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.FunctionCall;
import com.garrezo.iec61131.expression.VariableReference;

import org.antlr.runtime.tree.CommonTree;

public class AssignmentStatement extends Statement
{
	Expression value;
	VariableReference target;
	/**
	 * Set only when the tree node is REF_ASSIGN; it picks the checks in isComplete and the
	 * operator printed by toString.
	 */
	private boolean referenceAssign = false;
	
	AssignmentStatement(ParseContext parseContext) {
		super(parseContext);
	}
	public static AssignmentStatement create(VariableReference leftVariable, Expression right) {
		// Errors attach to the right side's context when it is a FunctionCall, and to the left
		// variable's context otherwise.
		AssignmentStatement ais = new AssignmentStatement(right instanceof FunctionCall ? right.getContext() : leftVariable.getContext());
		ais.target = leftVariable;
		ais.value = right;	
		// Marks the value the same way validateTree does after building it from the tree.
		ais.value.markResolved();
		return ais;
	}

	public Expression getValue() {
		return value;
	}
	public VariableReference getTarget() {
		return target;
	}

	public void setValue(Expression value) {
		this.value = value;
	}

	public void setTarget(VariableReference target) {
		this.target = target;
	}
	
	protected boolean validateTree(CommonTree tree) 
	{
		boolean ok = true;
		
		if(tree.getType() == IecParser.REF_ASSIGN)
			this.referenceAssign = true;
		else if(tree.getType() != IecParser.ASSIGN)
			throw new TypeMismatchError("Node type doesn't match: " + tree);
		
		{
			CommonTree child = (CommonTree)tree.getChild(0);
			// The first child must build a VariableReference, otherwise the cast throws
			// ClassCastException.
			this.target = (VariableReference)Expression.create(ParseContext.create(scope, child, getUri()));		
			// Validity is combined with &= so the value is still built when the target is invalid.
			ok &= target.isValid();
		}
		{
			CommonTree child = (CommonTree)tree.getChild(1);
			this.value = Expression.create(ParseContext.create(scope, child, getUri()));
			this.value.markResolved();
			ok &= this.value.isValid();
		}
		return ok;
	}

	@Override
	public boolean isComplete() 
	{
		// The value is resolved first because its data type is copied into a target variable
		// carrying the type flag before the target is resolved.
		if(!isResolved(this.value)) return false;
	
		if(this.target.getVariable()!=null && this.target.getVariable().hasTypeFlag())
			this.target.getVariable().setDataType(value.getDataType());
		if(!isResolved(this.target)) 
			return false;
		
		if(!isResolved(this.target)) 
			return false;
		
		if(referenceAssign)
		{
			// A reference assignment needs a REFERENCE target and a value that is a variable
			// reference, neither a reference itself nor located with AT.
			if(!target.getVariable().isReference())
				return addError("Left hand side must be a variable of REFERENCE type");
			
			if(!(value instanceof VariableReference))
				return addError("Left hand side must be a variable reference");
			
			final VariableReference vr = (VariableReference) value;
			if(vr.getVariable().isReference())
				return addError("Cannot assign a reference to other reference");
			
			if(vr.getVariable().getLocation()!=null)
				return addError("Cannot assign a reference to a AT variable");
		}
		else
		{
			// A plain assignment needs a writable target; readability is checked only when the
			// value is a variable reference, and other expressions pass.
			if(!target.isWritable())
				return addError("Cannot make assigment to non writable variable");
			
			if(!((value instanceof VariableReference) ? ((VariableReference)value).isReadable() : true))
				return addError("Cannot read expression");
		}
		
		// The result is whatever checkAssignment reports.
		if(!TypeChecker.checkAssignment(this, this.target.getDataType(), value)) 
			return false;
		else
			return true;
	}
	
	public boolean isReferenceAssign() {
		return referenceAssign;
	}

	@Override
	public String toString() {
		return target+ (referenceAssign?" ^= ":" = ")+value;
	}
}
