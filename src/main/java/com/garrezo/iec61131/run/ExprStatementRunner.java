/*
 * Runs an expression used as a statement: the constructor builds the expression's runtime child
 * once, and execute hands it to the thread each time.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.statement.ExpressionStatement;

public class ExprStatementRunner extends StatementNode {

	ExpressionInstance expression;

	public ExprStatementRunner(ExpressionStatement elem, IecInstance parent) {
		super(elem, parent);
		
		this.expression=(ExpressionInstance) createChild(elem.getExpression());
		
	}

	@Override
	public void execute(IecRunnerThread thread) {
		thread.execute(expression);
	}

	public ExpressionInstance getExpression(){
		return expression;
	}

}
