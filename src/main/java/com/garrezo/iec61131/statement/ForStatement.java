/*
 * Models a FOR loop: loop variable, begin, end, an optional BY step, and a body held in the
 * inherited statement list. validateTree consumes a copied child list in a fixed order (variable,
 * begin, end, then BY and the step if present), and the remaining children become the body.
 * isComplete resolves every header part, requires an integer loop variable, checks begin, end and
 * step against its type, and then resolves the body.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.TypeChecker;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.VariableReference;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class ForStatement extends StatementList
{
	Expression begin;
	Expression step;
	Expression end;
	VariableReference loopVariable;
	
	ForStatement(ParseContext parseContext) 
	{
		super(parseContext);
		// Rejects any context that is not a FOR node before the fields are filled.
		if(parseContext.tree.getType() != IecParser.FOR)
			throw new TypeMismatchError(MessageFormat.format("Node type doe not match: {0}",parseContext.tree));
	}

	public Expression getBegin() {
		return begin;
	}
	public Expression getStep() {
		return step;
	}
	public Expression getEnd() {
		return end;
	}
	public VariableReference getLoopVariable() {
		return loopVariable;
	}

	public void setBegin(Expression value) {
		this.begin = value;
	}
	public void setStep(Expression newValue) {
		this.step = newValue;
	}
	public void setEnd(Expression newValue) {
		this.end = newValue;
	}
	public void setLoopVariable(VariableReference newValue) {
		this.loopVariable = newValue;
	}
	@Override
	protected boolean validateTree(CommonTree tree) {
		boolean ok = true;
		// Copying into a LinkedList lets each header part be removed from the front without
		// touching the tree's own child list.
		final List<CommonTree> list = new LinkedList<CommonTree>(); list.addAll(TreeUtils.childrenOf(tree));
		
		if(list.get(0)==null)
		{  
			addError("Cannot parse variable in 'FOR' statemet");
			return false;
		}
		{
			final CommonTree child = (CommonTree)list.get(0);
			// The first child must build a VariableReference, otherwise the cast throws.
			this.loopVariable = (VariableReference) Expression.create(ParseContext.create(scope, child, getUri()));
			ok &= loopVariable.isValid();
			// Removing the consumed child makes get(0) return the next part in the following
			// block.
			list.remove(0);
		}
		if(list.get(0)==null)
		{  
			addError("Cannot parse loop begin expression in 'FOR' statemet");
			return false;
		}
		{
			final CommonTree child = (CommonTree)list.get(0);
			this.begin = Expression.create(ParseContext.create(scope, child, getUri()));
			ok &= begin.isValid();
			list.remove(0);
		}
			
		if(list.get(0)==null)
		{  
			addError("Cannot parse loop end expression in 'FOR' statemet");
			return false;
		}
		{
			final CommonTree child = (CommonTree)list.get(0);
			this.end = Expression.create(ParseContext.create(scope, child, getUri()));
			ok &= end.isValid();
			list.remove(0);
		}
			
		// optional BY step
		CommonTree node = list.isEmpty() ? null : (CommonTree)list.get(0);
		// For "FOR i := 1 TO 10 BY 2 DO", the children after the end expression are BY and then 2;
		// the BY node is dropped and the step is read from the child after it.
		if(node != null && node.getType() == IecParser.BY)
		{
			list.remove(0);
			CommonTree child = (CommonTree)list.get(0);
			this.step = Expression.create(ParseContext.create(scope, child, getUri()));
			ok &= step.isValid();
			list.remove(0);
		}
		
		// Everything left after the header is the loop body.
		ok &= buildStatements(list);
		return ok;
	}

	@Override
	public boolean isComplete() 
	{
		// Begin, end and the loop variable are required; the step is optional.
		if(begin==null || end==null || loopVariable==null) return addError("FOR lacks end-begin expression");
		
		if(!isResolved(begin))
			return false;
			
		if(!isResolved(end))
			return false;

		if(!isResolved(loopVariable))
			return false;

		if(step!=null && !isResolved(step))
			return false;
		
		// The loop variable's elementary type drives every later check; a REAL variable, for
		// example, fails the integer test.
		ElementaryType type = loopVariable.getDataType().resolveTypeInfo(true, false, false);
		
		if(!ElementaryType.isIntegerType(type, false)) 
			return addError("FOR variable must be of integer type");
		
		// Begin, end and the step must each be assignable to the loop variable's type; the first
		// failure stops the check.
		if( !TypeChecker.checkAssignment(this,type,begin)) return false;
		if( !TypeChecker.checkAssignment(this,type,end)) return false;
		if( this.step!=null && !TypeChecker.checkAssignment(this,type,step)) return false;
		
		boolean ok = true;
		// Every body statement is resolved even after one fails.
		for(Statement stm: statements)
			ok &= isResolved(stm);
		return ok;
	}
	
	@Override
	public boolean isBlock() {
		return false;
	}
	@Override
	public String toString() {
		return "FOR tostring not implemented";
	}

}
