/*
 * Runs a CASE statement by evaluating the selector once and then testing each label in order. Only
 * the body paired with the first label that evaluates true runs. Labels and bodies are parallel
 * lists built in the constructor and matched by index.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.expression.CaseExpression;
import com.garrezo.iec61131.statement.CaseStatement;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.value.BoolValue;

import java.util.ArrayList;

public class CaseRunner extends StatementNode{
	
	private VariableRef selector;
	private ArrayList<CaseSelectionInstance> caseLabels=null;
	private ArrayList<StatementBlock> caseBodies=null;

	@Override
	public boolean isWaiting(){
		return true;
	}
	
	public CaseRunner(CaseStatement elem,IecInstance parent) {
		super(elem,parent);
		
		selector=(VariableRef)createChild(elem.getSelector());
		
		caseLabels=new ArrayList<CaseSelectionInstance>();
		caseBodies=new ArrayList<StatementBlock>();
		for (CaseExpression c : elem.getCaseLabels()) {
			// Every label gets the same selector node that execute evaluates before any label is
			// tested.
			caseLabels.add(new CaseSelectionInstance(c, this, selector));
		}
		
		for (Statement s : elem.getCaseBodies()) {
			caseBodies.add((StatementBlock)createChild(s));
		}
		
	}

	@Override
	public void execute(IecRunnerThread thread) {
		thread.execute(selector);
		
		boolean matched=false;
		int ind=0;
		// Stops after the first true label, so later labels are not evaluated; e.g. with labels A,
		// B, C where B matches, body 1 runs and C is never tested. With no match no body runs.
		while(!matched && ind<caseLabels.size()){
			CaseSelectionInstance lab = caseLabels.get(ind);
			thread.execute(lab);
			matched=((BoolValue)lab.getValue()).toBoolean();
			if(matched){
				// Bodies pair with labels by index, so caseBodies must hold at least as many
				// entries as caseLabels.
				thread.execute(caseBodies.get(ind));
			}
			
			ind++;
		}
	
	}
}
