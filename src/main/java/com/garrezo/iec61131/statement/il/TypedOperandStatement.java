package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.VariableReference;

/**
 * Base class for IL statements whose operand data type is checked
 *
 */
public abstract class TypedOperandStatement extends ILStatement
{
	/**
	 * Set by isComplete(). It stays null until isComplete gets past the operand lookup.
	 */
	protected DataType operandType;		
	
	public TypedOperandStatement(ParseContext ctx) {
		super(ctx);
	}

	/**
	 * This method is final, so subclasses adjust it only through checkOperandType and
	 * isStrictTypeCheck.
	 */
	@Override
	public final boolean isComplete() {
		if (!super.isComplete()) {
			return false;
		}
		
		// Determine return datatype
		DataType dataType = operand==null ? null : operand.getDataType();
		// A null operand and an operand without a data type both fail here.
		if (dataType==null) {
			return addError("Unknown return type");
		}
				
		// The cast fails for operands that are not a VariableReference. Any exception becomes a
		// check error instead of propagating.
		try {
			operandType = ((VariableReference) operand).getVariable().getDataType();

		} catch (Exception e) {
			return addError("error getting datatype of IL operand");
		}

		// With strict checking, a rejected operand type is always an error. Without it, the
		// operand's type only has to be a supported elementary type.
		if (!checkOperandType()) {	
			if (isStrictTypeCheck()) {
				return addError("Operator '"+getKindName()+"' cannot be applied to data type '"+dataType.getName()+"'");	
			} else {
				if (!ElementaryType.isBoolLikeType(dataType.getTypeInfo(true))) {
					return addError("Operator '"+getKindName()+"' cannot be applied to datatype '"+dataType.getName()+"'");
				}
			}
		}
		return true;
	}
	
	public abstract boolean checkOperandType();
	
	/**
	 * Override to return false to accept any supported elementary type.
	 */
	protected boolean isStrictTypeCheck() {
		return true;
	}
	
	@Override
	public boolean isLoad() {
		return true;
	}

	/**
	 * Null until isComplete() has set it.
	 */
	public DataType getOperandType()
	{
		return operandType;
	}

}
