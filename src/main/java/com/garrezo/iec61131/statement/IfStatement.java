/*
 * Models IF with a THEN block, ELSIF conditions paired by index with their blocks, and an optional
 * ELSE block. validateTree reads child 0 as the condition and walks the rest with a current-block
 * pointer. STATEMENT nodes go into the current block, an ELSIF node makes the next expression a
 * new ELSIF condition with a fresh block, and an ELSE node opens the ELSE block. isComplete checks
 * that the conditions are boolean and resolves the blocks, and getBranches exposes the ELSIF and
 * ELSE branches.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.expression.Expression;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class IfStatement extends StatementList
{
	Expression condition = null;
	StatementList elseBlock;
	/**
	 * Entry i holds the condition for entry i of elseIfBlocks.
	 */
	List<Expression> elseIfConditions;
	List<StatementList> elseIfBlocks;
	/**
	 * Filled by validateTree with a block sharing the IF statement's own context.
	 */
	StatementList thenBlock = null;
	
	IfStatement(ParseContext parseContext) 
	{
		super(parseContext);
		elseIfConditions = new ArrayList<Expression>();
		elseIfBlocks = new ArrayList<StatementList>();
		elseBlock = null;				
	}

	public Expression getCondition() {
		return condition;
	}
	public StatementList getElseBlock() {
		return elseBlock;
	}
	public List<Expression> getElseIfConditions() {
		return elseIfConditions;
	}
	public List<StatementList> getElseIfBlocks() {
		return elseIfBlocks;
	}
	public StatementList getThenBlock() {
		return thenBlock;
	}
	public void setCondition(Expression value) {
		this.condition = value;
	}
	public void setElseBlock(StatementList elseBlock) {
		this.elseBlock = elseBlock;
	}
	public void setThenBlock(StatementList thenBlock) {
		this.thenBlock = thenBlock;
	}
	public void setElseIfConditions(List<Expression> elseIfConditions) {
		this.elseIfConditions = elseIfConditions;
	}
	public void setElseIfBlocks(List<StatementList> elseIfBlocks) {
		this.elseIfBlocks = elseIfBlocks;
	}
	
	@Override
	protected boolean validateTree(CommonTree ifNode) 
	{
		boolean ok = true;
		final List<CommonTree> list = TreeUtils.childrenOf(ifNode);
		
	
		this.condition = Expression.create(ParseContext.create(scope, (Tree) list.get(0), getUri()));
		ok &= this.condition.isValid();		
		
		// Records which keyword was seen last, and so decides what a bare expression child
		// becomes.
		IfKind kind = IfKind.IF;
		thenBlock = new StatementList(this.getContext());
		StatementList currentBlock = thenBlock;
	
		for(int i=1; list.size()>i; i++) 
		{
			final CommonTree	child = (CommonTree)list.get(i);
			// The ELSIF node adds nothing itself. For example, with children a, x;, ELSIF, b, y;
			// the expression b becomes an ELSIF condition and y; goes into its new block.
			if(child.getType()==IecParser.ELSIF)
				kind = IfKind.ELSIF;
			else if(child.getType()==IecParser.ELSE)
			{
				kind = IfKind.ELSE;
				// The ELSE block takes the ELSE node as its context and receives the statements
				// that follow.
				elseBlock = new StatementList(ParseContext.create(scope, child, getUri()));
				currentBlock = elseBlock;
			}
			else if(child.getType()==IecParser.STATEMENT)
			{
				final Statement  ces = Statement.create(ParseContext.create(scope, child, getUri()));
				ok &= ces.isValid();
				currentBlock.addStatement(ces);
			}
			else
			{
				final Expression expressionCondition = Expression.create(ParseContext.create(scope, child, getUri()));
				ok &= expressionCondition.isValid();
				// An expression after IF or ELSE rather than ELSIF is not a statement, so it is
				// reported as an error.
				if(kind == IfKind.ELSIF)
				{
					elseIfConditions.add(expressionCondition);
					currentBlock = new StatementList(ParseContext.create(scope, child, getUri()));
					elseIfBlocks.add(currentBlock);
				}
				else
				{
					// Reported straight to the module against the offending child node.
					scope.getModule().addError("Statement expected (not an expression)", child, getUri());
					ok = false;
				}
			}
		}
		return ok;
	}

	@Override
	public boolean isComplete() 
	{
		boolean valid = true;
		
		// the THEN block is resolved even when the condition fails
		valid &= (isResolved(condition) && DataType.checkBoolean(condition,false)) & isResolved(thenBlock);
		// If the IF part fails, the ELSIF and ELSE parts are not resolved.
		if(!valid) return false;
				
		for(int i=0; i<elseIfConditions.size(); i++)
		{
			valid &= (isResolved(elseIfConditions.get(i)) && DataType.checkBoolean(elseIfConditions.get(i),false));
			// Each ELSIF block is resolved even when its condition fails, because the two checks
			// are separate statements.
			valid &= isResolved(elseIfBlocks.get(i));
		}
		
		if(elseBlock != null)
			valid &= isResolved(elseBlock);
			
		return valid;
	}
	
	@Override
	public boolean isBlock() {
		return false;
	}
	@Override
	public String toString() {
		
		// Produces, for example, "IF(a){...}ELSEIF(b){...}ELSE {...}", with the blocks printed by
		// StatementList.toString.
		StringBuilder res = new StringBuilder();
		
		res.append("IF(").append(condition).append(")");
		res.append(thenBlock);
		
		for(int i=0; i<elseIfConditions.size(); i++)
		{
			res.append("ELSEIF(").append(elseIfConditions.get(i)).append(")");
			res.append(elseIfBlocks.get(i));
		}
		
		if(elseBlock != null)
			res.append("ELSE ").append(elseBlock);

		
		return res.toString();
	}

	/**
	 * Lists only the ELSIF branches in order, then ELSE; the main condition and THEN block are
	 * left out, and the ELSE entry leaves its expression unset.
	 */
	public LinkedList<ExpressionHolder> getBranches()
	{
		final LinkedList<ExpressionHolder> branches = new LinkedList<ExpressionHolder>();
		
		for(int i=0; i<this.elseIfConditions.size(); i++)
		{
			final ExpressionHolder branch = new ExpressionHolder();
			branch.expression = this.elseIfConditions.get(i);
			branch.statement = this.elseIfBlocks.get(i);
			branches.add(branch);
		}
		if(elseBlock!=null)
		{
			final ExpressionHolder branch = new ExpressionHolder();
			branch.statement = elseBlock;
			branches.add(branch);
		}
		return branches;
	}
}
