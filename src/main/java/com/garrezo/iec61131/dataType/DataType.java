/*
 * Abstract base for every IEC type, answering what kind of type an instance is and reducing it to
 * an ElementaryType when it has one. resolveTypeInfo is the common path: it follows DerivedType
 * aliases to their end, and its flags decide whether enums, subranges and edge types collapse to a
 * plain elementary kind. The outcome of type checking is kept in typeChecked through getResult and
 * setResult, so the holder interface shares one state with getDataType's logging. The static
 * checkBoolean and checkAnyIntExpression run only after an expression has been type-checked. They
 * either add an error to the expression or narrow a generic result through
 * TypedResultVisitor.adoptType, and return the outcome as a boolean.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.compiler.RealFormatter;
import com.garrezo.iec61131.compiler.TypedResultVisitor;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.value.Value;
import com.garrezo.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;


/*
 * represents ONLY a type (never a value)
 */
public abstract class DataType extends Declaration implements CompileResultHolder, Cloneable {

	/**
	 * The name starts empty; named subclasses set it later.
	 */
	DataType(ParseContext context) {
		super(context);
		// Empty rather than null, so reading the name before a subclass assigns it gives a string.
		this.name = "";
	}

	public int getDimensionCount() {
		// Scalar default: no array dimensions.
		return 0;
	}

	/*
	 * return an instance of this type
	 */
	public Literal toExpression() {

		// Builds a literal whose value is a copy of this type and whose return type is this type.
		Literal ret = com.garrezo.iec61131.expression.Literal.create(this.getContext());
		ret.setValue(Value.create(this));
		ret.setReturnType(this);
		isResolved(this);
		return ret;
	}

	/**
	 * Three states: null means not yet type-checked, TRUE means passed, FALSE means failed.
	 * getDataType logs a message while it is still null.
	 */
	protected Boolean typeChecked = null;

	/**
	 * With unwrapDerived true, enums also report as INT; edge types are never reported as BOOL
	 * here.
	 */
	public ElementaryType getTypeInfo(boolean unwrapDerived) {
		return resolveTypeInfo(unwrapDerived, unwrapDerived, false);
	}

	public static EnumIecDataTypePrimitive getDataType(DataType dt, boolean unwrapDerived) {
		if (dt == null)
			return null;
		// A null dt, or a type with no elementary form, gives null, so callers must check for it.
		// The flag is passed as both unwrapDerived and wrapEnum, so with true an enum reports INT.
		ElementaryType ti = dt.resolveTypeInfo(unwrapDerived, unwrapDerived , false);
		return ti != null ? ti.kind : null ;
	}


	/*
	 * The "incorrect" functionality in this method is for wrapping
	 * Enums into INTs etc
	 */
	public ElementaryType resolveTypeInfo(boolean unwrapDerived, boolean wrapEnum, boolean wrapEdge) {
		// DerivedType chains are followed to their end first, so the flags apply to the final
		// type. Arrays, structs and POUs always give null. Enums give INT only with wrapEnum, and
		// subranges give their base kind only with unwrapDerived.
		DataType dt = this;
		while (dt instanceof DerivedType)
			dt = ((DerivedType) dt).getUnderlyingType();

		if (dt instanceof ElementaryType) {
			// The edge test comes before the plain return because an EdgeType is itself an
			// ElementaryType. Without wrapEdge, the edge type is returned unchanged.
			if (dt instanceof EdgeType && wrapEdge)
				return ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL);
			return (ElementaryType) dt;
		}

		// With wrapEnum false an enum falls through to null, so getTypeInfo(false) on an enum
		// gives null.
		if (wrapEnum && dt instanceof EnumType)
			return ElementaryType.forKind(EnumIecDataTypePrimitive.INT);

		// A subrange reports the ElementaryType of its base kind, so a signed subrange is treated
		// like the elementary type its getBaseKind names.
		if (unwrapDerived  && dt instanceof SubrangeType)
			return ElementaryType.forKind(((SubrangeType)dt).getBaseKind());

		return null;
	}

	public boolean isEnum() {
		return this instanceof EnumType;
	}

	/**
	 * Only DerivedType aliases are unwrapped; arrays, enums and subranges are returned as they
	 * are.
	 */
	public DataType unwrapDerived() {
		// go to simplest type
		DataType dt = this;
		while (dt instanceof DerivedType)
			dt = ((DerivedType) dt).getUnderlyingType();
		return dt;
	}

	/*
	 * return the type of this
	 */
	@Override	
	public DataType getDataType() {
		// Only logs; the method still returns this.
		if (getResult() == null)
			CommonUtils.log("calling getReturnType before typeCheck?");
		return this;
	}
	/**
	 * A new list is returned on each call. DerivedType.getChildExpressions appends to the list it
	 * gets here, so the list must not be shared.
	 */
	public List<Expression> getChildExpressions() {
		return new ArrayList<Expression>();
	}

	public boolean isEdgeType() {
		return false;
	}

	public boolean isFunction() {
		// Any Pou that isFunctionBlock rejects counts as a function.
		if (isFunctionBlock())
			return false;
		return this instanceof Pou;
	}
	public boolean isFunctionBlock() {
		// A Program is never reported as a function block, even if it is also a FunctionBlock
		// instance.
		if (isProgram())
			return false;
		return this instanceof FunctionBlock;
	} 

	public boolean isProgram() {
		return this instanceof Program;
	} 


	public boolean isStructured() {
		return false;
	}

	public boolean isArray() {
		return false;
	}

	public boolean isPou() {
		if (isProgram() || isFunction() || isFunctionBlock())
			return true;
		return false;
	}

	public boolean isReferenceType() {
		return false;
	}

	public boolean isSubrange() {
		return this instanceof SubrangeType;
	}

	public boolean isStringKind() {
		// Aliases of STRING or WSTRING count, because DerivedType chains are followed; enums,
		// arrays and structs give null and so false.
		ElementaryType ti = getTypeInfo(false);
		return ti != null ? ti.getKind().isString() : false;
	}

	abstract public boolean checkInitExpression(Expression initExpression, boolean isFunction); 

	public String format(RealFormatter f) {
		return f.formatType(this);
	}
	abstract public String getTypeName2();	

	/**
	 * False for non-elementary types, for string kinds, and for kinds that
	 * ElementaryType.isAnyType accepts (generic kinds).
	 */
	public boolean isConcreteType() {
		// Passing true maps enums to INT and subranges to their base kind, so both count as
		// concrete, while an array or struct resolves to null and does not.
		ElementaryType ti = getTypeInfo(true);
		if (ti == null)
			return false;
		if (ti.isStringKind() || ElementaryType.isAnyType(ti))
			return false;
		return true;
	}

	@Override
	public Boolean getResult() {
		// Null until setResult has run.
		return typeChecked;
	}

	@Override
	public void setResult(Boolean expressionResult) {
		this.typeChecked = expressionResult;
	}


	/**
	 * Check if the expression type is boolean.
	 * If onlyBOOL is set any bit type is accepted, otherwise BOOL is
	 * required and a generic (ANY) result is cast to BOOL.
	 */
	public static boolean checkBoolean(Expression address, boolean onlyBOOL) {
		// A null result means typecheck was skipped, which is a programming error. A false result
		// was already reported, so no second message is added.
		if (address.getResult() == null)
			throw new GebException("forgot to call typecheck() ?"+address);

		if (!address.getResult())
			return false;

		// wrapEdge is true, so R_EDGE and F_EDGE types are checked as BOOL.
		ElementaryType ti = address.getDataType().resolveTypeInfo(false, false, true);
		// Enums also reach this error, because wrapEnum is false here and an enum resolves to
		// null.
		if (ti == null)
			return address.addError("Return type is not of bit type");

		boolean ret = true;
		// ANY_BIT passes this branch as it is and is not narrowed, unlike generic kinds in the
		// other branch.
		if (onlyBOOL) {
			if (!ti.getKind().isBitType(true))
				return address.addError("Unexpected datatype, expected ANY_BIT, found "+ti.getKind());
		}
		else {
			// isAnyType also covers ACCUMULATOR, so an accumulator result is narrowed to BOOL in
			// the same way.
			if (ti.getKind().isAnyType()) {
				// we need to cast to BOOL
				if (address instanceof TypedResultVisitor) {
					// The result of narrowing the generic to BOOL becomes the check result.
					ret = ((TypedResultVisitor)address).adoptType(EnumIecDataTypePrimitive.BOOL);
				}
				else
					return address.addError("Invalid type for BOOL usage: "+ti.getKind());
			}
			else {
				// isBoolType(true) accepts BOOL, BOOL_WIRED_OR and both edge kinds. A BYTE result
				// fails with "expected BOOL, found BYTE".
				if (!ti.getKind().isBoolType(true))
					return address.addError("Unexpected datatype, expected BOOL, found "+ti.getKind());
			}
		}

		return ret;
	}

	/*
	 * The type is "simple"
	 */
	public static boolean isSimpleValueType(DataType type) {
		// A missing type is treated as simple.
		if (type == null)
			return true;

		// Aliases are unwrapped first, so an alias of STRING is judged as STRING.
		type = type.unwrapDerived();

		if (type instanceof Pou)
			return false;

		if (type instanceof DerivedType2) {  // array,enum,subrange
			if (type instanceof SubrangeType || type instanceof EnumType)
				return true;
			else
				return false;
		}

		// Precondition: any type that reaches here must be an ElementaryType, or the cast throws
		// ClassCastException.
		EnumIecDataTypePrimitive ti = ((ElementaryType)type).getKind();
		if (ti.isAccumulator())
			return false;
		// isString includes ANY_STRING, so generic strings are not simple either.
		if (ti.isString())
			return false;

		return true;
	}
	public static boolean checkAnyIntExpression(Expression right2) {
		// A false result throws here, so this may only be called after a successful typecheck.
		if (!right2.getResult())
			throw new GebException("forgot to call typecheck() ?"+right2);

		if (right2.getDataType() == null)
			throw new GebException("null return type ?"+right2);

		ElementaryType ti = right2.getDataType().resolveTypeInfo(false, false, true);
		boolean ret = true;  // the check is OK
		if (!ElementaryType.isIntegerType(ti, true))
			return right2.addError("Unexpected datatype, expected ANY_INT , found "+ti);

		if (ti.getKind().isAnyType()) {
			// we need to cast to INT
			if (right2 instanceof TypedResultVisitor) {
				// A generic integer result is narrowed to INT, and that outcome is returned.
				ret = ((TypedResultVisitor)right2).adoptType(EnumIecDataTypePrimitive.INT);
			}
			else
				return right2.addError("Invalid type for ANY_INT usage: "+right2);
		}


		return ret;
	}



}
