/*
 * Runs a FOR loop from runtime children that the constructor builds once: the start assignment, an
 * upper-bound test, and, with a step, the step and a lower-bound test, plus the increment
 * assignment. execute assigns the start value and picks the test from the step's sign. It then
 * repeats test, body and increment until the test is false. A halt set by RETURN returns at once,
 * and a suspension set by EXIT is cleared and the loop is left without incrementing.
 */
package com.garrezo.iec61131.run;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.expression.BinaryExpression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.expression.Operator;
import com.garrezo.iec61131.statement.AssignmentStatement;
import com.garrezo.iec61131.statement.ForStatement;
import com.garrezo.iec61131.value.BoolValue;

public class ForRunner extends StatementBlock {

	com.garrezo.iec61131.run.AssignmentStatement initAssign;
	ExpressionInstance condition;
	/** var >= end and the step, for a loop counting down */
	ExpressionInstance downCondition;
	ExpressionInstance step;
	com.garrezo.iec61131.run.AssignmentStatement increment;

	public ForRunner(ForStatement elem, IecInstance parent) {
		super(elem, parent);

		AssignmentStatement tmp = AssignmentStatement.create(elem.getLoopVariable(), elem.getBegin());
		// The generated start assignment must resolve, otherwise construction fails with a
		// GebException.
		if(!Declaration.isResolved((CompileResultHolder) tmp)){
			throw new GebException("error generating for assignment for simulator");
		}
		
		initAssign=(com.garrezo.iec61131.run.AssignmentStatement) createChild(tmp);

		BinaryExpression end = BinaryExpression.fromOperands(elem.getLoopVariable(), elem.getEnd(), Operator.LE);
		condition = (ExpressionInstance) createChild(end);
		// step and downCondition exist only when the statement gives a step; without one execute
		// always uses the <= test.
		if (elem.getStep() != null) {
			step = (ExpressionInstance) createChild(elem.getStep());
			downCondition = (ExpressionInstance) createChild(
					BinaryExpression.fromOperands(elem.getLoopVariable(), elem.getEnd(), Operator.GE));
		}

		// Without an explicit step, the increment adds a literal created with the loop variable's
		// data type instead.
		BinaryExpression plus = BinaryExpression.fromOperands(
				elem.getLoopVariable(),
				elem.getStep() != null ? elem.getStep() : Literal.createTyped(elem, elem.getLoopVariable().getDataType()), 
				Operator.PLUS);

		increment = (com.garrezo.iec61131.run.AssignmentStatement)createChild(AssignmentStatement.create(elem.getLoopVariable(), plus));

		
	}

	@Override
	public void execute(IecRunnerThread thread) {

		thread.execute(initAssign);
		ExpressionInstance test = condition;
		// The step is evaluated once before the first pass, so its sign fixes the test for the
		// whole run; e.g. 5 TO 1 with step -1 uses var >= 1 and runs five times. A step of zero
		// keeps the <= test.
		if (step != null) {
			thread.execute(step);
			if (step.getValue().toDouble() < 0) {
				test = downCondition;
			}
		}


		while(true){

			// The test runs before every pass and the end is inclusive, e.g. 1 TO 3 runs three
			// times and begin > end runs zero times (begin < end with a negative step).
			thread.execute(test);
			boolean val = ((BoolValue) test.getValue()).toBoolean();
			if (!val){
				break;
			}

			
			for (StatementNode child : children) {
				thread.execute(child);

				// A halt from RETURN ends the loop and leaves the flag set, so enclosing runners
				// return too.
				if (thread.isHalted())
					return;

				// Clearing the flag consumes the EXIT here, so enclosing loops keep running.
				if (thread.isSuspended()) {
					thread.setSuspended(false);
					
					// jump over increment
					return;
				}
			}

			thread.execute(increment);

		}
	}
}
