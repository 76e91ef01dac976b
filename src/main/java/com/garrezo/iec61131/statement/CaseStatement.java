/*
 * Models a CASE statement as a selector variable plus labels paired by index with statement
 * bodies. validateTree reads child 0 as the selector, then walks the rest: each CASE_LIST or ELSE
 * node opens a new label and an empty body, and the STATEMENT nodes that follow go into the body
 * opened last. isComplete requires an integer-like selector, gives each label the selector's
 * underlying type, and then resolves the labels and bodies.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.CaseExpression;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.VariableReference;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class CaseStatement extends StatementList
{
	private VariableReference  selector = null;
	/**
	 * Entry i of caseLabels guards entry i of caseBodies.
	 */
	private List<CaseExpression> caseLabels = new ArrayList<CaseExpression>();
	private List<StatementList> caseBodies = new ArrayList<StatementList>();
	
	CaseStatement(ParseContext parseContext) {
		super(parseContext);
	}

	public List<CaseExpression> getCaseLabels()
	{
		return caseLabels;
	}

	public List<StatementList> getCaseBodies()
	{
		return caseBodies;
	}
	
	public VariableReference getSelector()
	{
		return selector;
	}
	
	protected boolean validateTree(CommonTree tree)
	{
		boolean ok = true;
		final List<CommonTree> list = TreeUtils.childrenOf(tree);
		try {
			// Any failure here, including the cast when the selector is not a variable reference,
			// is reported as one CASE error.
			this.selector = (VariableReference) Expression.create(ParseContext.create(scope, (Tree) list.get(0), getUri()));
		} catch (Exception e) {
			return addError("Only variable references are allowed in CASE statements");
		}
		ok &= this.selector.isValid();
		
		// Stays null until the first label, so a statement before any label is rejected.
		StatementList currentCaseBody = null;
		boolean seenElse = false;
		
		for (int i = 1; i < list.size(); i++) {
			final CommonTree child = (CommonTree)list.get(i);
			
			if(child.getType() == IecParser.STATEMENT){
				if(currentCaseBody==null) return addError("Unexpected statement in CASE");
				final Statement ces = Statement.create(ParseContext.create(scope, child, getUri()));
				ok &= ces.isValid();
				currentCaseBody.addStatement(ces);				
				continue;
			}
			
			// Once ELSE is seen, any further label node is rejected; the ELSE body's statements
			// still pass because the STATEMENT branch continues before this check.
			if(seenElse) return addError("Bad formed CASE (ELSE already found)");
			
			if(child.getType()!= IecParser.CASE_LIST && child.getType() != IecParser.ELSE) 
				return addError("Bad formed CASE");
			
			final CaseExpression ce = CaseExpression.create2(ParseContext.create(scope, child, getUri()));
			// The label is told its owning CASE before it is validated.
			ce.setOwner(this);
			if(ce.hasElse()) seenElse = true;
			ok &= ce.isValid();
			// The body takes the label node as its context but starts empty; later iterations add
			// statements to it.
			currentCaseBody = StatementList.create(ParseContext.create(scope, child, getUri()));

			caseLabels.add(ce);
			caseBodies.add(currentCaseBody);
		}
		return ok;
	}

	@Override
	public boolean isComplete() 
	{
		boolean ok = true;
		
		// Guards the index pairing of labels and bodies.
		if(caseLabels.size()!=caseBodies.size()) return addError("Bad CASE structure");
		
		ok &= isResolved(selector);
		if(!ok) return false;
		DataType selectorDataType = selector.getDataType();
		// For example, a REAL selector is rejected here before any label is resolved.
		if(! (ElementaryType.isIntegerLikeType(selectorDataType.getTypeInfo(true))  ) )
			return addError("CASE comparisons are restricted to integer or enumerated types");
		{
			for (int i = 0; i < caseLabels.size(); i++) {
				final CaseExpression ce = caseLabels.get(i);
				// Each label gets the selector's type with derived types unwrapped before it is
				// resolved, so label values are checked against that type.
				ce.setSelectorType(selectorDataType.unwrapDerived());
				if(!isResolved(ce)) return false;
				// Labels are resolved in order, so an unresolved label stops the check before the
				// ELSE position test of later labels.
				if(ce.hasElse() && i!=caseLabels.size()-1)
					return addError("ELSE in CASE must appear as last alternative");
			}
		}
		// Every body is resolved even after one fails, so each body reports its own errors.
		for(StatementList sl:caseBodies)
			ok &= isResolved(sl);
		return ok;
	}
	
	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public String toString() {
		return "CASE tostring not implemented";
	}
}
