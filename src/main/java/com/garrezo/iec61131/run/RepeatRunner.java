/*
 * Runs a REPEAT loop: the body runs first and the UNTIL condition is tested after each pass. The
 * body therefore runs at least once, and the loop ends once the condition is true.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.statement.RepeatStatement;
import com.garrezo.iec61131.value.BoolValue;

public class RepeatRunner extends StatementBlock {

	ExpressionInstance untilCondition;

	public RepeatRunner(RepeatStatement elem, IecInstance parent) {
		super(elem, parent);

		untilCondition = (ExpressionInstance) createChild(elem.getCondition());

	}

	@Override
	public void execute(IecRunnerThread thread) {

		boolean stop=false;
		
		while (true) {
			if(stop){
				break;
			}else{

				for (StatementNode child : children) {

					thread.execute(child);

					if (thread.isHalted())
						return;

					// An EXIT clears the suspension and leaves the loop without testing the UNTIL
					// condition.
					if (thread.isSuspended()) {
						thread.setSuspended(false);
						return;
					}
				}

				thread.execute(untilCondition);
				stop = ((BoolValue) untilCondition.getValue()).toBoolean();

			}

		}
	}
}
