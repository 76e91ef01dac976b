/*
 * Base for the suffix of a variable access, either an array subscript or a field selection. It
 * carries the type being indexed into and the resulting type. The caller sets parentType before
 * type checking, subclasses fill returnType, and setResult records the type-check outcome.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.util.CommonUtils;

public abstract class VariableReference extends Declaration implements CompileResultHolder {

	
	protected DataType parentType;
	protected DataType returnType;
	
	private Boolean typeChecked;

	VariableReference(ParseContext ctx) {
		super(ctx);
	}

	public static VariableReference create(ParseContext ctx) {

		// Array trees get validated indices immediately and field trees get an empty access; any
		// other token raises TypeConversionError.
		int type = ctx.tree.getType(); 
		
		// 155: array reference token, 156: struct reference token
		if (type == IecParser.VAR_REF_ARRAY) {
			return ArrayReference.createChecked(ctx);
		} else if (type == IecParser.VAR_REF_FIELD) {
			return FieldAccess.createEmpty(ctx);
		} else {
			throw new TypeConversionError("Bad token for varrefindex");
		}
	}

	public abstract boolean isIndexed();

	public void setParentType(DataType dataDef) {
		this.parentType = dataDef;
	}

	@Override
	public DataType getDataType() {

		// After logging a warning when no type-check result has been recorded, it still returns
		// returnType, which may be null.
		if (this.typeChecked==null){
			CommonUtils.log((Object) "calling getReturnType before typeCheck?");
		}
		
		return this.returnType;
	}

	@Override
	public void setResult(Boolean typeChecked) {
		this.typeChecked = typeChecked;
	}

	@Override
	public Boolean getResult() {
		return typeChecked;
	}

	public boolean isAssignable() {
		return true;
	}
	
	public boolean isLvalue() {
		return true;
	}

	public abstract StorageClass getStorageKind();

}
