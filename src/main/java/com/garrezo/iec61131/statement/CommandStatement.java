/*
 * Represents the EXIT, RETURN and JUMP commands, with an optional label and condition. From a
 * parse tree only RETURN and EXIT are recognised, and EXIT is accepted only when a FOR, WHILE or
 * REPEAT encloses it before a PROGRAM, FUNCTION_BLOCK or FUNCTION boundary. The JUMP type, the
 * label, the condition and the links group are set only through setters. isComplete checks the
 * jump label's name and that any condition is boolean.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.graphmodel.PouWithTopology;
import com.garrezo.graphmodel.ladder.Label;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.expression.Expression;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

public class CommandStatement extends Statement {

	private CommandType type;
	private String label;
	private Expression condition;
	protected PouWithTopology.LinksGroup linksGroup;

	CommandStatement(ParseContext parsecontext)
	{
		super(parsecontext);
	}
	
	/**
	 * Builds a RETURN without a parse tree; the isComplete result is discarded, and with no
	 * condition set that call returns true.
	 */
	public static CommandStatement create(ParseContext parseContext) {
		CommandStatement instance = new CommandStatement(parseContext);
		instance.setType(CommandType.RETURN);
		instance.isComplete();
		return instance;
	}
	@Override
	protected boolean validateTree(CommonTree tree) {		
		if(tree.getType()==IecParser.RETURN)
			this.type = CommandType.RETURN;
		else if(tree.getType()==IecParser.EXIT)
		{
			this.type = CommandType.EXIT;
			// The search starts at the EXIT node itself and climbs its ancestors.
			if(!isInsideLoop(tree))
			{
				addError("EXIT command outside loop environment");
				return false;
			}
		}
		else
		{
			addError("Unhandled command '" + tree.getText() +"' (type = '"+tree.getType()+ "')");
			return false;
		}
		return true;
	}
	public CommandType getType()
	{
		return this.type;
	}
	/**
	 * Climbs parent links until a loop or a POU node is found; reaching the root ends with false.
	 * Example: for EXIT inside IF inside WHILE, the IF node is passed over and WHILE returns true.
	 */
	boolean isInsideLoop(CommonTree tree)
	{
		while(true)
		{
			if(tree==null)
				return false;
			int type = tree.getType(); 
			// a POU boundary ends the search
			if(type==IecParser.PROGRAM || type==IecParser.FUNCTION_BLOCK || type == IecParser.FUNCTION)
				return false;
			// FOR, WHILE or REPEAT
			if(type==IecParser.FOR || type==IecParser.WHILE || type == IecParser.REPEAT)
				return true;
			tree = (CommonTree)tree.getParent();
		}
	}
	public void setType(CommandType type) {
		this.type = type;
	}
	public Expression getCondition() {
		return condition;
	}
	public void setCondition(Expression e) {
		this.condition = e;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	@Override
	public boolean isComplete() {
		if(type==null) return addError("No type for command statement");
		else if(type==CommandType.JUMP && !ModelUtils.isValidNameForNode(Label.class,label)) return addError(MessageFormat.format("Invalid label name for jump: ''{0}",label));
		// The condition is optional; when present it must resolve and pass the boolean check.
		if(condition!=null
				&& ( !isResolved(condition) || !DataType.checkBoolean(condition,true)))
			return addError(MessageFormat.format("Invalid label name for jump: ''{0}",label));
		return true;
	}
	
	public void setLinksGroup(PouWithTopology.LinksGroup linksGroup) {
		this.linksGroup = linksGroup;
	}

	public String toString(){
		// For example, a conditional jump prints as "IF(c) JUMP lbl".
		String s = this.condition!=null? "IF("+this.condition+") ": "";
		s+=this.type;
		if(label!=null) s+=" "+label;
		return s;
	}
}
