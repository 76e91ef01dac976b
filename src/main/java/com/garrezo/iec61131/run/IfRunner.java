/*
 * Runs an IF statement with optional ELSIF and ELSE parts. The constructor builds runtime children
 * for the condition, the THEN block, the ELSE block if present, and two parallel lists of ELSIF
 * conditions and blocks matched by index. execute evaluates the conditions in order and runs only
 * the block of the first true one. It falls back to ELSE when none is true and an ELSE exists.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.statement.IfStatement;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.value.BoolValue;

import java.util.ArrayList;

public class IfRunner extends StatementNode{

	
	ExpressionInstance condition=null;
	StatementBlock elseBody=null;
	
	ArrayList<ExpressionInstance> elsifConditions=null;
	ArrayList<StatementBlock> elsifBodies=null;
	
	StatementBlock thenBody=null;
	
	@Override
	public boolean isWaiting(){
		return true;
	}
	
	public IfRunner(IfStatement elem, IecInstance parent) {
		super(elem,parent);
		
		this.condition=(ExpressionInstance) createChild(elem.getCondition());
		this.thenBody=(StatementBlock) createChild(elem.getThenBlock());
		
		if(elem.getElseBlock()!=null){
			this.elseBody=(StatementBlock) createChild(elem.getElseBlock());
		}
		
		// The ELSIF lists stay null when the statement has none, and execute checks
		// elsifConditions for null before looping.
		if(elem.getElseIfConditions()!=null){
			elsifConditions=new ArrayList<ExpressionInstance>();
			for(Expression e:elem.getElseIfConditions()){
				elsifConditions.add((ExpressionInstance) createChild(e));
			}
		}
		if(elem.getElseIfBlocks()!=null){
			elsifBodies=new ArrayList<StatementBlock>();
			for(Statement e:elem.getElseIfBlocks()){
				elsifBodies.add((StatementBlock) createChild(e));
			}
		}
		
		
	}
	
	@Override
	public void execute(IecRunnerThread thread) {
		
		thread.execute(this.condition);
		BoolValue v=((BoolValue)this.condition.getValue());
		if(v.toBoolean()){
			thread.execute(thenBody);
		}else{
			
			boolean branch=false;
			if(this.elsifConditions!=null){
				// Conditions after the first true one are never evaluated; e.g. if ELSIF a and
				// ELSIF b are both true, only a's block runs.
				for(int ind=0;ind<this.elsifConditions.size();ind++){
					ExpressionInstance xp=this.elsifConditions.get(ind);
					thread.execute(xp);
					v=((BoolValue)xp.getValue());
					if(v.toBoolean()){
						StatementNode body=this.elsifBodies.get(ind);
						thread.execute(body);
						branch=true;
						break;
					}
				}
			}
			
			if(!branch && this.elseBody!=null){
				thread.execute(this.elseBody);
			}
			
		}
	}

}
