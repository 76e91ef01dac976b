/*
 * Moves the running thread to a labeled statement in the instruction's scope, either always or,
 * for conditional forms, depending on the accumulator's boolean value. The jump is made only by
 * resetting the thread's current statement; nothing else is executed here.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.scopes.LocalSymbolTable;
import com.garrezo.iec61131.statement.il.JumpStatement2;
import com.garrezo.iec61131.statement.il.LabeledStatement;
import com.garrezo.iec61131.value.AccumulatorValue;

public class ConditionalJump extends InstructionStatement{
	
	public ConditionalJump(JumpStatement2 statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread){
		// Unconditional jumps keep this true; conditional ones replace it from the accumulator,
		// and a negated form jumps when the accumulator is false.
		boolean doJump = true; 
		
		if (getInstruction().isConditional()){
			AccumulatorValue acVal = (AccumulatorValue)getAccumulator().getValue();			
			doJump = getInstruction().isNegated() ?
					!acVal.asBoolean() :
					acVal.asBoolean();				
		}

		if (doJump){
			String label = ((JumpStatement2)getInstruction()).getLabel2();
			// The label is looked up only in the instruction's own scope.
			LocalSymbolTable scope = ((LocalSymbolTable)getInstruction().getScope());
			LabeledStatement target = 
					scope.getLabel(label);
			if (target == null){
				throw new ValueRangeError("Unknown label '"+label+"'. This should never happen!");
			}
			
			// The POU being run continues at the labeled statement.
			thread.setCurrentStatement(target);
		}
	}

}
