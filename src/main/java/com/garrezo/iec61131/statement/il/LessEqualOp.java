/*
 * IL comparison statement for less than or equal: it reports the LE operator, always gives a BOOL
 * result and counts as a load.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.Operator;

/**
 * <= Less than equal
 *
 */
public class LessEqualOp extends ILStatement {

	public LessEqualOp(ParseContext ctx) {
		super(ctx);
	}

	@Override
	public Operator getOperator() {
		return Operator.LE;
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
