/*
 * Holds the runtime value of one declared variable. A by-reference variable gets a pointer value,
 * which getPointerValue exposes as a DelegatingValue; any other variable gets a value of its
 * declared type. init lets that value evaluate its arguments against the variable's declaration.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.value.DelegatingValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;

public final class VariableRunner extends IecInstance {

	

	public VariableRunner(Variable element,IecInstance parent) {
		super(element,parent);

		// With a null element no value is created here.
		if(element!=null){
			if(element.isPassedByReference()){
				//inout
				value=(DelegatingValue) Value.create(ElementaryType.forKind(EnumIecDataTypePrimitive.POINTER));
			}else{
				value=Value.create(element.getDataType());
			}
		}
		
	}

	public DelegatingValue getPointerValue(){
		return (DelegatingValue) this.value;
	}

	
	@Override
	public void init(IecRunnerThread thread) {
		value.evaluateArguments(thread,this,this.getVariable().getDataType(),this.getVariable());
	}

	@Override
	public Variable getVariable(){
		return (Variable)this.element;
	}
	
	
	@Override
	public String toString() {
		return ""+this.value;
	}

}
