/*
 * Writes the accumulator into the PT field of the function block instance, then runs the block, so
 * the call sees the new value.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.TimerOp;

public class PtParamCall extends FbCallArgument {

	public PtParamCall(TimerOp timerOp, IecInstance instance) {
		super(timerOp, instance);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		assignToField(thread, "PT");
		super.execute(thread);
	}
}
