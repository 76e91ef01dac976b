/*
 * IL comparison statement for less than: it reports the LT operator, always gives a BOOL result
 * and counts as a load.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.Operator;

/**
 * < Less than
 *
 */
public class LessThanOp extends ILStatement
{
	public LessThanOp(ParseContext ctx) {
		super(ctx);
	}

	@Override
	public Operator getOperator() {
		return Operator.LT;
	}
	
	@Override
	public DataType getDataType() {
		// BOOL is returned regardless of the operand types.
		return ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL);
	}

	@Override
	public boolean isLoad() {
		return true;
	}

}
