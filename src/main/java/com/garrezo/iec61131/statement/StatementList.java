/*
 * Holds an ordered sequence of statements and serves as the base for IF, FOR and CASE, which use
 * the list as their body. validateTree turns each child node into a statement through
 * Statement.create, and isComplete resolves each one.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.TreeUtils;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class StatementList extends Statement
{
	List<Statement> statements = new ArrayList<Statement>();
	
	StatementList(ParseContext parseContext)
	{
		super(parseContext);
	}
	
	public static StatementList create(ParseContext parseContext) {
		return new StatementList(parseContext);
	}

	public void addStatement(Statement value)
	{
		this.statements .add(value);
	}

	public List<Statement> getStatements() {
		return statements;
	}

	public void setStatements(List<Statement> group) {
		statements = group;
	}
	
	protected boolean validateTree(CommonTree tree)
	{
		return buildStatements(TreeUtils.childrenOf(tree));
	}
	
	/**
	 * Builds every child even after an invalid one; the result is false if any child is invalid.
	 */
	public boolean buildStatements(List<CommonTree> children) 
	{
		boolean ok = true;
		for (CommonTree child : children){
			Statement stm = Statement.create(ParseContext.create(scope, child, getUri()));
			ok &= stm.isValid();
			statements.add(stm);
		}
		return ok;
	}

	@Override
	public boolean isComplete() 
	{
		boolean ok = true;
		for(Statement stm: statements)
			ok &= isResolved(stm);
		return ok;
	}
	
	/**
	 * True for plain lists; IF, FOR and CASE override it to return false.
	 */
	public boolean isBlock() {
		return true;
	}

	@Override
	public String toString() {
		// For example, two assignments print as "{\n\ta = 1\n\tb = 2\n}".
		StringBuilder res = new StringBuilder("{\n");
		for(Statement stm: statements)
			res.append("\t").append(stm).append("\n");
		res.append("}");
		return res.toString();
	}
}
