/*
 * Runs the EXIT, RETURN and JUMP commands by setting flags or the next statement on the thread
 * instead of moving control itself. An optional condition is evaluated first. When present, it
 * gates RETURN and JUMP; without one they always act. Any other command type raises
 * ValueRangeError.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.scopes.LocalSymbolTable;
import com.garrezo.iec61131.statement.CommandStatement;
import com.garrezo.iec61131.statement.CommandType;
import com.garrezo.iec61131.statement.il.LabeledStatement;
import com.garrezo.iec61131.value.BoolValue;

import java.text.MessageFormat;

public class JumpRunner extends StatementNode {

	ExpressionInstance condition=null;
	
	public JumpRunner(CommandStatement elem, IecInstance parent) {
		super(elem, parent);
		if(elem.getCondition()!=null){
			this.condition=(ExpressionInstance) createChild(elem.getCondition());
		}
		
	}
	
	public CommandType getStatement(){
		return ((CommandStatement)this.element).getType();
	}

	@Override
	public void execute(IecRunnerThread thread) {

		CommandType typ=getStatement();

		boolean val=true;
		if(this.condition!=null){
			condition.execute(thread);
			val=((BoolValue)this.condition.getValue()).toBoolean();
		}

		if(typ==CommandType.EXIT){
			//the exit statement has to be inside a loop

			if(!thread.isSuspendedInStack()){
				throw new TypeConversionError("'EXIT' statement outside loop context");
			}
			

			//TODO: check condition
			thread.setSuspended(true);

		}else if(typ==CommandType.RETURN){
			
			// RETURN only sets the halted flag; each loop runner checks it after every child and
			// returns without clearing it.
			if(val){
				thread.setHalted(true);
			}
			
		}else if(typ==CommandType.JUMP){

			if(val){
				// The label is looked up by name in the statement's local scope and handed to the
				// thread as the next statement; a missing label raises ValueRangeError.
				String nam=((CommandStatement)this.element).getLabel();
				LocalSymbolTable scope = (LocalSymbolTable)this.element.getScope();
				LabeledStatement lab=scope.getLabel(nam);
				if(lab==null){
					throw new ValueRangeError(MessageFormat.format("Unknown label ''{0}''. This should never happen!", nam));
				}else{
					thread.setCurrentStatement(lab);
				}
			}
		}else{
			throw new ValueRangeError(MessageFormat.format("Unknown command ''{0}''", typ));
		}
	
		
	
	}

}
