/*
 * Runs a WHILE loop: the condition is tested before each pass, so a false first test runs the body
 * zero times. A halt returns at once, and an EXIT clears the suspension and leaves the loop.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.statement.WhileStatement;
import com.garrezo.iec61131.value.BoolValue;

public class WhileRunner extends StatementBlock {

	ExpressionInstance condition;

	public WhileRunner(WhileStatement elem, IecInstance parent) {
		super(elem, parent);

		condition = (ExpressionInstance) createChild(elem.getCondition());

	}

	@Override
	public void execute(IecRunnerThread thread) {
	
		while (true) {
			thread.execute(condition);

			if (!((BoolValue) condition.getValue()).toBoolean()) {
				break;
			}

			for (StatementNode child : children) {

				thread.execute(child);

				if (thread.isHalted())
					return;

				if (thread.isSuspended()) {
					thread.setSuspended(false);
					return;
				}
			}

		}
	}

}
