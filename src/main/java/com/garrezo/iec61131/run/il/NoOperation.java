/*
 * Implements the empty instruction: executing it reads and changes neither the accumulator nor the
 * operand.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;

public class NoOperation extends InstructionStatement {

	public NoOperation(ILStatement statement, IecInstance instance) {
		super(statement, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		// nothing to do
	}

}
