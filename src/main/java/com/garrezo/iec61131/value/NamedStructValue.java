package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.Pou;

/**
 * The type is stored in the inherited structType field; getStructDef throws ClassCastException if
 * a Pou that is not a FunctionBlock was set.
 */
public class NamedStructValue extends StructValue3 {

	public NamedStructValue() {
		super();
	}
	
	public NamedStructValue(FunctionBlock facet) {
		super();
		setStructType((Pou) facet);
	}

	public FunctionBlock getStructDef() {
		return (FunctionBlock)this.structType;
	}

	public void setStructDef(FunctionBlock aFacet) {
		this.structType =	aFacet;
	}
}
