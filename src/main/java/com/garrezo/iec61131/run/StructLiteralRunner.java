/*
 * Evaluates a struct literal. execute creates and runs a runtime child for every field expression
 * and stores each result under its field name. getValue wraps those values in a new StructValue2
 * of the type last set through assignValue.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.StructLiteral;
import com.garrezo.iec61131.value.StructValue2;
import com.garrezo.iec61131.value.Value;

import java.text.MessageFormat;
import java.util.HashMap;

public class StructLiteralRunner extends ExpressionInstance{

	private HashMap<String,Value> values=new HashMap<String, Value>();
	private DataType type;

	public StructLiteralRunner(Expression expr, IecInstance parent) {
		super(expr, parent);
	
	}

	@Override
	public String toString() {
		return MessageFormat.format("Expression: ''{0}'' (class: {1}) Result: {2}", this.element, this.element.getClass().getSimpleName(), this.value);
	}

	@Override
	public void execute(IecRunnerThread thread) {


		// Clearing first drops the values of the previous run, so each execute starts from an
		// empty map.
		values.clear();

		StructLiteral lit=(StructLiteral)element;
		for (String k : lit.getFields().keySet()) {
			IecInstance inst=createChild(lit.getField(k));
			inst.execute(thread);
			values.put(k, inst.getValue());
		}

		
	}

	@Override
	public Value getValue(){
		// Each call builds a new struct value from the current map; type stays null until
		// assignValue is called.
		StructValue2 structValue=new StructValue2(type);
		structValue.loadMembers(values);
		return structValue;
	}
	
	
	
	public HashMap<String, Value> getValues() {
		return values;
	}

	public DataType getType() {
		return type;
	}

	public void assignValue(DataType type) {
		this.type=type;
	}

}
