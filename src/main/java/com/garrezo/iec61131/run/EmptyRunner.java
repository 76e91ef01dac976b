/*
 * Runner for a no-operation statement: execute does nothing, and the runner reports itself as
 * neither waiting nor constant.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.statement.NopStatement;

public class EmptyRunner extends StatementNode {

	public EmptyRunner(NopStatement elem, IecInstance parent) {
		super(elem, parent);
	}

	@Override
	public void execute(IecRunnerThread thread) {
		//nop
	}

	@Override
	public boolean isWaiting(){
		return false;
	}
	
	@Override
	public boolean isConstant(){
		return false;
	}

}
