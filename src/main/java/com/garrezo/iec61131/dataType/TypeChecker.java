package com.garrezo.iec61131.dataType;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.compiler.TypedResultVisitor;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.scopes.StandardFunctions;

import java.util.List;

/**
 * Static assignment and type-unification checks. Every failure is reported through
 * parent.addError, and the value addError returns becomes the check result.
 */
public class TypeChecker {

	/**
	 * check that rightSide expression can be assigned to left side variable ref
	 */
	public static boolean checkAssignment(Declaration parent, DataType leftSide, Expression rightSide) {
		// rightType is null here, so the right-hand type is taken from rightSide.getDataType().
		return checkAssignmentImpl(parent, leftSide, null, rightSide);
	}

	public static boolean checkAssignment(Declaration parent, DataType leftSide, DataType rightType) {
		return checkAssignmentImpl(parent, leftSide, rightType, null);
	}

	/**
	 * Exactly one of rightType and rightSide is used, and rightType wins when it is non-null.
	 * parent must be non-null, since every error is reported on it. Any exception thrown while
	 * checking is also turned into an error on parent.
	 */
	private static boolean checkAssignmentImpl(Declaration parent, DataType leftSide, DataType rightType, Expression rightSide) {
		boolean typesOk = true;

		try {
			if (leftSide == null) {
				System.err.println("lhs null ");
				return parent.addError("Unexpected error checkTypesForAssignment: lhs null parent:" + parent + " rhs:" + rightType + " rhsexp:" + rightSide);
			}

			// Both sides are unwrapped from named derived types first, so an alias compares as its
			// underlying type.
			DataType lt = leftSide.unwrapDerived();
			DataType right = rightType == null ? rightSide.getDataType().unwrapDerived() : rightType.unwrapDerived();

			// The left side is resolved strictly: enums are not wrapped, so an ENUM target takes
			// the composite branch below, while subranges resolve to their base kind.
			ElementaryType lte = lt.resolveTypeInfo(true, false, false);
			if (lte != null) {
				// left is elementary - then check if can assign right-side

				if (ElementaryType.isAnyType(lte)){
					return parent.addError("Assignment cannot be done to generic type");
				}

				// Same type object on both sides; this needs no kind comparison.
				if (lt == right)
					return typesOk;

				// The right side is resolved loosely: an enum counts as INT and an edge type as
				// BOOL, so both can be assigned to elementary variables.
				ElementaryType rte = right.resolveTypeInfo(true, true, true);

				if (rte != null) {
					// right and left are elementary - then check typecompat
					if (EnumIecDataTypePrimitive.isAssignable(rte.getKind(), lte.getKind()))  {
						// A generic right kind, such as an ANY_INT literal, must be narrowed to
						// the left kind through adoptType. Only TypedResultVisitor expressions
						// can do that. rightSide is null when the check is called with a type, so
						// that case always errors.
						if (ElementaryType.isAnyType(rte)) {
							// ANY_INT copied to INT
							if (rightSide instanceof TypedResultVisitor)
								return ((TypedResultVisitor)rightSide).adoptType(lte.getKind());
							else
								return parent.addError("Unexpected generic type (non-literal?)");
						}
						else
							return typesOk;
					}
					else
						return  parent.addError("Incompatible types ("+lte.getKind()+" <- "+rte.getKind()+")");
				}
				else {
					return parent.addError("Incompatible types : RS non primitive");
				}
			}
			else {
				// left side is not simple (usually a COMP-TYPE)
				boolean ok = false;
				// Each test overwrites ok, so if lt is an instance of several of these classes,
				// the last matching equals decides.
				if (lt instanceof EnumType)
					ok = ((EnumType)lt).equals(right);
				if (lt instanceof StructType)
					ok = ((StructType)lt).equals(right);
				if (lt instanceof ArrayType)
					ok = ((ArrayType)lt).equals(right);
				if (lt instanceof FunctionBlock)
					ok = ((FunctionBlock)lt).equals(right);

				if (ok)
					return typesOk;
				return parent.addError("Incompatible types ");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return parent.addError("Unexpected error checking datatypes: " + e.getMessage() + " ");
		}
	}

	/**
	 * Finds the kind that all argument expressions share. It skips the argument at the pin index,
	 * null entries and unresolved expressions. It returns null as soon as an argument is not
	 * elementary, or when two concrete kinds cannot be unified.
	 */
	public static EnumIecDataTypePrimitive findCommonType(String functionName, List<Expression> expresions) {
		int anyCounter = 0;
		EnumIecDataTypePrimitive ret = null; // result
		EnumIecDataTypePrimitive anyType = null;

		boolean genericTypesExist = false ;
		int indexToIgnore = StandardFunctions.getPinIndex(functionName);

		for (int i = 0; i < expresions.size(); i++) {
			if (i == indexToIgnore) 
				continue;

			Expression e = expresions.get(i);
			if (e == null)
				continue;

			if (!Declaration.isResolved(e))
				continue;

			DataType dt = e.getDataType();
			ElementaryType returnType = dt.resolveTypeInfo(true, true, true);
			if (returnType == null)
				return null;
			EnumIecDataTypePrimitive returnTypeKind = returnType.getKind();

			// Generic kinds are only counted; any concrete kind found overrides them when the
			// result is returned.
			if (returnTypeKind.isAnyType()) {
				if (anyType == null) {
					anyType = returnTypeKind;
				}
				else if (anyType != returnTypeKind) {
					genericTypesExist = true; 
				}
				anyCounter++;
			}
			else {

				if (ret == null) {
					ret = returnTypeKind;
				}
				else {
					// Concrete kinds fold pairwise into the widest one; for example, two integer
					// kinds give the one with the larger bitWidth.
					EnumIecDataTypePrimitive u = unifyTypes(ret, returnTypeKind, false, false);
					if (u == null)
						return null;
					ret = u;
				}
			}

		}

		if (ret != null)
			return ret;

		if (anyCounter == 0)
			return null;

		// Generic-only arguments: for example, two ANY_INT literals give INT, while ANY_INT mixed
		// with ANY_REAL gives ANY.
		if (!genericTypesExist) {
			// only types of one category exist (INT_X), treat them as concrete
			if (anyType == EnumIecDataTypePrimitive.ANY_INT)
				return EnumIecDataTypePrimitive.INT;
			if (anyType == EnumIecDataTypePrimitive.ANY_BIT)
				return EnumIecDataTypePrimitive.WORD;
			if (anyType == EnumIecDataTypePrimitive.ANY_REAL)
				return EnumIecDataTypePrimitive.REAL;
		}

		return EnumIecDataTypePrimitive.ANY;
	}

	/**
	 * 
	 * Return the widest type of two types
	 * returns null if types are not compatible
	 */
	public static EnumIecDataTypePrimitive unifyTypes(EnumIecDataTypePrimitive a, EnumIecDataTypePrimitive b, boolean nullable, boolean onlyUnsigned) {

		// Bit and integer kinds only unify with each other; mixing one with any other kind gives
		// null.
		if (a.isBitOrInteger(false)) {
			EnumIecDataTypePrimitive ret = null;
			if (b.isBitOrInteger(false)) {
				// On equal bitWidth, b is kept.
				ret = (a.bitWidth > b.bitWidth) ? a : b;
				if (onlyUnsigned|nullable) {
					int signedMaskFlag = onlyUnsigned ? 3 : 1; 
					ret = EnumIecDataTypePrimitive.fromWidth(ret.bitWidth, signedMaskFlag);
				}
			}
			return ret;
		}

		if (a.isRealType(false)) {
			if (!b.isRealType(false))
				return null;
			// Two real kinds give REAL only when both are REAL; otherwise LREAL.
			return (b==EnumIecDataTypePrimitive.REAL && a==EnumIecDataTypePrimitive.REAL) ? EnumIecDataTypePrimitive.REAL : EnumIecDataTypePrimitive.LREAL;
		}

		// Every other kind unifies only with itself.
		return (a == b) ? a : null;

	}

}
