/*
 * Detects rising or falling edges of a BOOL: the inherited value holds the raw input, and
 * updateEdge compares it with the input seen at its previous call to produce a pulse that
 * toBoolean reports. updateEdge must run once per cycle after the input is written, since previous
 * only advances there; evaluateArguments clears all edge state so detection starts from false.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;

public class EdgeBoolValue extends BoolValue {
	boolean rising;
	boolean edgeOut;
	boolean current;
	boolean previous;

	public EdgeBoolValue(boolean rising) {
		super();
		this.rising = rising;
		value = false;
		previous = false;
		current = false;
		edgeOut = false;
	}

	@Override
	public boolean toBoolean() {
		// Reports the edge pulse, not the raw input held in value.
		return edgeOut;
	}

	public boolean isRising() {
		return rising;
	}

	public void setRising(boolean rising) {
		this.rising = rising;
	}

	public void updateEdge() {
		current = value;
		if (rising)
			edgeOut = current & !previous;
		else
			edgeOut = !current & previous;
		previous = current;
	}

	@Override
	public DataType getDataType() {
		return rising ? ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL_R_EDGE)
				: ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL_F_EDGE);
	}

	@Override
	public void evaluateArguments(IecRunnerThread thread, IecInstance iecInstance, DataType dataType,
			Variable newVariable) {
		edgeOut = false;
		current = false;
		previous = false;
		super.evaluateArguments(thread, iecInstance, dataType, newVariable);
	}
	
	@Override
	public void assign(Value src) {
		// Copies the raw input through BoolValue.assign, then the edge state, so src must be an
		// EdgeBoolValue.
		super.assign(src);
		EdgeBoolValue s = (EdgeBoolValue)src;
		this.rising = s.rising;
		this.edgeOut = s.edgeOut;
		this.current = s.current;
		this.previous = s.previous;
	}

}
