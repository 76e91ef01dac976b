/*
 * Base class of all statements, with a factory that picks the subclass from the parse tree. IL
 * statement nodes go to ILStatement; otherwise the first child of the node selects the subclass,
 * which is constructed on that child. create then runs validateTree on the same node and stores
 * its result in valid, so subclasses build their parts there, while isComplete does the later
 * semantic checks. The class also holds a three-state check result for CompileResultHolder.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.LocalSymbolTable;
import com.garrezo.iec61131.statement.il.ILStatement;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

public abstract class Statement extends Declaration implements CompileResultHolder {

	/**
	 * A null value means no result has been recorded yet.
	 */
	private Boolean checked = null;

	public static Statement create(ParseContext parseContext) {
		if(parseContext == null || parseContext.scope == null)
			throw new GebException("iecstatement with no scope???");
		// node types are the parser's token types
		if(parseContext.tree.getType() == IlParser.IL_STATEMENT)
			return ILStatement.create(parseContext);
		// The outer node wraps the real statement, so subclasses get a context built on its first
		// child.
		CommonTree nodeHead = (CommonTree) parseContext.tree.getChild(0);
		Statement ces;
		ParseContext pc = ParseContext.create(parseContext.scope, nodeHead, parseContext.uri);
		
		switch(nodeHead.getType()){
			case IecParser.ASSIGN:
			case IecParser.REF_ASSIGN:
				ces = new AssignmentStatement(pc);
				break;		
			case IecParser.EXIT:
			case IecParser.RETURN:
				ces = new CommandStatement(pc);
				break;		
			case IecParser.EXPRESSION:
			case IecParser.FORMAL_CALL:
			case IecParser.INFORMAL_CALL:
				ces = new ExpressionStatement(pc);
				break;		
			case IecParser.WHILE:
				ces = new WhileStatement(pc);
				break;		
			case IecParser.REPEAT:
				ces = new RepeatStatement(pc);
				break;		
			case IecParser.IF:
				ces = new IfStatement(pc);
				break;		
			case IecParser.FOR:
				ces = new ForStatement(pc);
				break;		
			case IecParser.CASE:
				ces = new CaseStatement(pc);
				break;		
			case IecParser.SEMICOLON:
				ces = new NopStatement(pc);
				break;		
			default:
				// An unknown head node is reported to the module without a node, and null is
				// returned instead of a statement.
				parseContext.scope.getModule().addError(MessageFormat.format("Unimplemented IEC statement ''{0}'' (this should never happen!!!)", nodeHead.getText()), null);
				return null;
		}
		// validateTree runs only after the constructor has finished, so subclass fields are
		// initialised when it fills them.
		ces.valid = ces.validateTree(nodeHead);
		return ces;
	}
	public Statement(ParseContext parseContext) {
		super(parseContext);
	}
	
	@Override
	public DataType getDataType() {
		return null;
	}
	@Override
	protected boolean validateTree(CommonTree tree) {	
		return true;
	}

	/**
	 * Assumes the scope is a LocalSymbolTable; the cast throws otherwise.
	 */
	public LocalSymbolTable getScope2() {
		return (LocalSymbolTable) this.scope;
	}

	public Pou getOwnerType() {
		return (Pou) getScope2().getDefiningPou();
	}

	/**
	 * Defaults to false for every statement that does not override it.
	 */
	public boolean isLoop()
	{
		return false;
	}
	@Override
	public Boolean getResult() {
		return this.checked;
	}
	@Override
	public void setResult(Boolean result) {
		this.checked = result;
	}
}
