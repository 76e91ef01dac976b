/*
 * Models a variable reference pinned to a reserved accumulator name, whose type comes from
 * adoption at use rather than from a declaration. createAccumulatorVariable builds the matching
 * VAR variable with the accumulator primitive type and no storage. adoptType swaps returnType for
 * the elementary type of the given primitive.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.compiler.TypedResultVisitor;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;

public class AccumulatorReference extends VariableReference implements TypedResultVisitor {

	public static final String ACCUMULATOR_NAME = "__ACCUMULATOR__";
	
	AccumulatorReference(ParseContext context) {
		super(context);
		setName(ACCUMULATOR_NAME);
	}
	
	public static Variable createAccumulatorVariable(ParseContext context) {
		Variable ret = Variable.create(context, ACCUMULATOR_NAME, ElementaryType.forKind(EnumIecDataTypePrimitive.ACCUMULATOR), VariableKind.VAR);
		ret.setNoStorage(true);
		return ret;
	}

	@Override
	public boolean adoptType(EnumIecDataTypePrimitive type) {
		returnType = ElementaryType.forKind(type);
		return true;
	}

}
