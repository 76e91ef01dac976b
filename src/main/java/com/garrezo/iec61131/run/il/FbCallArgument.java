/*
 * Prepares and runs a function block call for an IL statement whose operand names a function block
 * instance. The constructor resolves a FunctionCall for that instance once and wraps it in a
 * FunctionCallInstance, which execute hands to the thread. Subclasses first call assignToField to
 * write the accumulator into one field of the instance, then execute to run the call.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.expression.FunctionCall;
import com.garrezo.iec61131.expression.VariableReference;
import com.garrezo.iec61131.run.FunctionCallInstance;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.VariableRef;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.statement.il.TypedOperandStatement;
import com.garrezo.iec61131.value.NamedStructValue;
import com.garrezo.iec61131.Declaration;

/**
 * Keeps a called function instance for a statement for invoking functions or
 * function blocks.
 */
public class FbCallArgument extends InstructionStatement {
	/**
	 * Set only by the constructor and only when the operand's variable is a function block;
	 * otherwise it stays null.
	 */
	protected FunctionCallInstance runner;

	public FbCallArgument(TypedOperandStatement statement, IecInstance instance) {
		super(statement, instance);
		if (isStructAccess()) {
			VariableReference ref = (VariableReference) statement.getOperand();
			FunctionCall call = FunctionCall.create(statement.getContext(),
					ref.getVariable().getDataType().getName(), ref.getVariable().getName(),
					true);
			// A call that does not resolve raises a TypeConversionError naming the module.
			if (!Declaration.isResolved((CompileResultHolder) call)) {
				throw new TypeConversionError(
						"Unexpected problem in type cheking during running "
								+ call.getScope().getModule().getModuleName());
			}
			this.runner = new FunctionCallInstance(call, instance);
		}
	}

	/**
	 * @return true, when the operand's variable is a function block instance
	 */
	boolean isStructAccess() {
		return ((VariableReference) ((ILStatement) getInstruction()).getOperand())
				.getVariable().getDataType() instanceof FunctionBlock;
	}

	/**
	 * @return the operand as a variable reference
	 */
	VariableRef getTarget() {
		return (VariableRef) operand;
	}

	@Override
	public void execute(IecRunnerThread thread) {
		thread.execute(runner);
	}

	protected void assignToField(IecRunnerThread thread, String name) {
		VariableRunner acc = getAccumulator();
		thread.execute(getTarget());
		// The evaluated target must be a NamedStructValue with an entry of the given name; the
		// accumulator's value is copied into that entry through convertFrom.
		NamedStructValue target = (NamedStructValue) getTarget().getValue();
		target.getEntry(name).getValue().convertFrom(acc.getValue());		
	}

}
