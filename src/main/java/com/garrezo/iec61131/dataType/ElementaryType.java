/*
 * Keeps a static registry of elementary types keyed by name, built on first use, and answers type
 * questions about them. forKind and lookup read the registry; lookup falls back to
 * StringType.parseString for names it lacks, and caches the result only when isComplete accepts
 * it. The static predicates pass the question to the type's kind and return false for a null type.
 * Instances report bit widths, build literals of themselves, and compare by kind.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.RealFormatter;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.value.Value;
import com.garrezo.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;

public class ElementaryType extends DataType {
	protected EnumIecDataTypePrimitive kind;
	/**
	 * Stays null until getRegistry first runs; every access goes through getRegistry or comes
	 * after a call to it.
	 */
	private static HashMap<String, ElementaryType> registry = null;
	/**
	 * Not set by the registry; only setValue writes it.
	 */
	protected long value;

	public static ElementaryType forKind(EnumIecDataTypePrimitive type) {
		if (type == null) return null;
		// The enum constant's name is the registry key, so a kind that getRegistry skipped falls
		// through to string parsing in lookup.
		return lookup(type.name(), null);
	}

	public static ElementaryType lookup(String typeName, final ParseContext context) {
		ElementaryType t = getRegistry().get(typeName);
		if (t == null) {
			t = StringType.parseString(typeName, context);
			// registry is non-null here because getRegistry ran on the line above; a name that
			// parses but fails isComplete is returned without being cached, so it is parsed again
			// on each lookup.
			if (t != null && t.isComplete()) registry.put(typeName, t);
		}
		return t;
	}
	public static Map<String, ElementaryType> getRegistry() {
		if (registry == null) {
			registry = new HashMap<String, ElementaryType>();
			// Builds one entry for each enum kind that qualifies: edge kinds, and every kind for
			// which isStringType(false) is false.
			for ( EnumIecDataTypePrimitive kind : EnumIecDataTypePrimitive.values() ) {
				ElementaryType s = null;
				if (kind == EnumIecDataTypePrimitive.BOOL_R_EDGE || kind == EnumIecDataTypePrimitive.BOOL_F_EDGE) {					
					// The flag passed is true for the rising edge and false for the falling edge.
					s = new EdgeType(kind == EnumIecDataTypePrimitive.BOOL_R_EDGE ? true : false);
				}
				else if (!kind.isStringType(false) ) {
					s = new ElementaryType(null);
					s.kind = kind;
					s.setName( kind.name() );
				}
				// The key is the name the instance reports, so edge types are keyed by whatever
				// name EdgeType gives itself.
				if (s != null) registry.put(s.getName(), s);
			}
		}
		return registry;
	}

	public static boolean isAccumulatorType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isAccumulator() ) return true;
		return false;
	}
	public static boolean isAccumulatorKind(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isAccumulator() ) return true;
		return false;
	}

	public static boolean isBitType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isBit() ) return true;
		return false;
	}
	public static boolean isBitTypeOf(ElementaryType dt, boolean integerWeakToo){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isBitType(integerWeakToo) ) return true;
		return false;
	}

	public static boolean isDateLikeType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isDateLike() ) return true;
		return false;
	}

	public static boolean isDateType(ElementaryType dt, boolean treatAnyAsDate){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isDateType(treatAnyAsDate) ) return true;
		return false;
	}

	public static boolean isDateOrTimeLikeType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isDateOrTimeLike() ) return true;
		return false;
	}

	public static boolean isDateOrTimeType(ElementaryType dt,boolean includeAny){
		if (dt != null && dt.getKind() != null && dt.getKind().isDateOrTime(includeAny) ) return true;
		return false;
	}

	public static boolean isIntegerLikeType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isIntegerLike() ) return true;
		return false;
	}
	public static boolean isBitOrIntegerType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isBitOrInteger( true) ) return true;
		return false;
	}

	public static boolean isIntegerType(ElementaryType dt,boolean weakTypes){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isInteger(weakTypes) ) return true;
		return false;
	}
	public static boolean isNumericType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isNumeric() ) return true;
		return false;
	}
	public static boolean isNumericTypeOf(ElementaryType dt, boolean weakTypes){
		if ( dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isNumericType(weakTypes) ) return true;
		return false;
	}
	
	public static boolean isRealType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isReal() ) return true;
		return false;
	}
	public static boolean isRealTypeOf(ElementaryType dt, boolean anyAsReal){
		if ( dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isRealType(anyAsReal)) return true;
		return false;
	}
	
	public static boolean isStringType(ElementaryType dt){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isString() ) return true;
		return false;
	}
	public static boolean isStringTypeOf(ElementaryType dt, boolean anyAsString){
		if (dt == null || dt.getKind() == null) return false;
		if ( dt.getKind().isStringType(anyAsString) ) return true;
		return false;
	}
	
	public static boolean isBoolLikeType(ElementaryType dt){
		if (dt != null && dt.getKind().isBoolLike()) return true;
		return false;
	}
	public static boolean isDate(ElementaryType dt){
		if (dt != null && dt.getKind().isDate()) return true;
		return false;
	}
	public static boolean isDateAndTime(ElementaryType dt){
		if (dt != null && dt.getKind().isDateAndTime()) return true;
		return false;
	}

	public static boolean isEdgeBoolType(ElementaryType dt){
		if (dt != null && (dt.getKind() == EnumIecDataTypePrimitive.BOOL_F_EDGE || dt.getKind() == EnumIecDataTypePrimitive.BOOL_R_EDGE)) return true;
		return false;
	}
	public static boolean isAnyType(ElementaryType dt) {
		if (dt != null && dt.getKind().isAnyType()) return true;
		return false;
	}
	public static boolean isRegistered(String type){
		if (ElementaryType.getRegistry().get( type ) != null) return true;
		return false;
	}
	public static boolean isTime(ElementaryType dt){
		if (dt != null && dt.getKind().isTime()) return true;
		return false;
	}
	public static boolean isTimeOfDay(ElementaryType dt){
		if (dt != null && dt.getKind().isTimeOfDay()) return true;
		return false;
	}

	/** 
	 * @param literaltype token type of a literal, as produced by the parser
	 * @return the kind of the literal, or null if the token type is not known
	 */
	public static EnumIecDataTypePrimitive kindFromToken(final int literaltype){
		// Integer literals in any radix share ANY_INT, and plain identifiers share ENUM with enum
		// casts; any other token is logged and null is returned.
		switch ( literaltype )
		{
		case IecParser.LITERAL_BINARY:
		case IecParser.LITERAL_HEX:
		case IecParser.LITERAL_INTEGER:
		case IecParser.LITERAL_OCTAL:
			return EnumIecDataTypePrimitive.ANY_INT;
		case IecParser.LITERAL_BOOL :
			return EnumIecDataTypePrimitive.BOOL;
		case IecParser.LITERAL_DATE:
			return EnumIecDataTypePrimitive.DATE;
		case IecParser.LITERAL_REAL:
			return EnumIecDataTypePrimitive.REAL;
		case IecParser.LITERAL_TIME:
			return EnumIecDataTypePrimitive.TIME;
		case IecParser.LITERAL_TIME_OF_DAY:
			return EnumIecDataTypePrimitive.TIME_OF_DAY;
		case IecParser.LITERAL_DATE_AND_TIME: 
			return EnumIecDataTypePrimitive.DATE_AND_TIME; 
		case IecParser.LITERAL_STRING:
			return EnumIecDataTypePrimitive.ANY_STRING;
		case IecParser.ID:
		case IecParser.LITERAL_ENUM_CAST:
			return EnumIecDataTypePrimitive.ENUM;
		default:
			CommonUtils.log("Unexpected literal returned by parser: " + literaltype);
		}
		return null;
	}

	public ElementaryType(ParseContext context) {
		super(context);
	}

	@Override
	public int getDimensionCount(){
		// Returns the bit width, e.g. WORD gives 16 and LREAL gives 64; every kind not listed
		// here, and a null kind, gives 0.
		if (kind == EnumIecDataTypePrimitive.BYTE || kind == EnumIecDataTypePrimitive.SINT || kind == EnumIecDataTypePrimitive.USINT) return 8;
		if (kind == EnumIecDataTypePrimitive.INT || kind == EnumIecDataTypePrimitive.UINT || kind == EnumIecDataTypePrimitive.WORD) return 16;
		if (kind == EnumIecDataTypePrimitive.DINT || kind == EnumIecDataTypePrimitive.UDINT  || kind == EnumIecDataTypePrimitive.DWORD) return 32;
		if (kind == EnumIecDataTypePrimitive.LINT || kind == EnumIecDataTypePrimitive.ULINT  || kind == EnumIecDataTypePrimitive.LWORD) return 64;
		if (kind == EnumIecDataTypePrimitive.REAL) return 32;
		if (kind == EnumIecDataTypePrimitive.LREAL) return 64;
		return 0;
	}

	@Override
	public Literal toExpression() {
		// Wraps this type itself as a literal: the value is built from the type and the return
		// type is the type.
		final Literal lit = Literal.create(getContext());
		lit.setValue(Value.create(this));
		lit.setReturnType(this);
		Declaration.isResolved(this);
		return lit;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj != null && obj instanceof ElementaryType) {
			final ElementaryType other = (ElementaryType) obj;
			// Only kinds are compared, so instances with the same kind are equal whatever their
			// names; an instance without a kind is equal only to itself.
			if (kind != null && other.getKind() != null) return kind.equals(other.getKind());
			return false;
		}
		return false;
	}

	/**
	 *
	 * @return a named field of this type
	 */
	public DataType findField(final String name) {
		// Elementary types have no fields, so every name yields null.
		return null;
	}

	@Override
	public DataType unwrapDerived() {
		DataType dt = this;
		// Follows getUnderlyingType for as long as the current type is a DerivedType, and stops at
		// the first type that is not one.
		while (dt instanceof DerivedType) {
			dt = ((DerivedType)dt).getUnderlyingType();
		}
		return dt;
	}
	
	public long getValue() {
		return value;
	}

	public DataType getBaseType() {
		// Returns the instance that lookup gives for this kind, or null when no kind is set.
		return forKind(kind);
	}

	public EnumIecDataTypePrimitive getKind() {
		return kind;
	}
	/* (non-Javadoc)
	 * @see com.garrezo.iec61131.dataType.DataType#isEdgeType()
	 */
	@Override
	public boolean isEdgeType() {
		if (kind == EnumIecDataTypePrimitive.BOOL_F_EDGE || kind == EnumIecDataTypePrimitive.BOOL_R_EDGE) return true;
		return false;	
	}
	
	@Override
	public boolean checkInitExpression(final Expression e, boolean strict){
		// Passes e both as the value and as the third argument; the strict flag is not used.
		return TypeChecker.checkAssignment(e, this, e);
	}
	/**
	 * common type of two kinds
	 * @param dt2 the other type
	 * @return the common kind
	 */
	public EnumIecDataTypePrimitive commonKind( final ElementaryType dt2){
		// The other type's kind goes first, and both unification flags are false.
		return TypeChecker.unifyTypes(dt2.getKind(), getKind(), false,  false);
	}
	public void setValue(final long v) {
		value = v;
	}

	public void setKind(EnumIecDataTypePrimitive kind) {
		this.kind = kind;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	protected boolean validateTree(final CommonTree t) {
		throw new GebException("this should not be called");
	}

	@Override
	public boolean isComplete() {
		// Complete exactly when a kind is set; the result is also stored in typeChecked.
		typeChecked = kind != null;
		return typeChecked;
	}

	@Override
	public String format(final RealFormatter f) {
		return f.formatElementaryType(this);
	}

	public boolean hasNoRange() {
		return false;
	}

	@Override
	/**
	 * there are no real value assigned to the ElementaryType
	 */
	public boolean isReferenceType(){
		return true;
	}
	@Override
	public String getTypeName2(){
		// Throws NullPointerException when no kind is set.
		return getKind().getShortName();
	}

    /** 
     * @return true if this type requires an array variable instantiation
     */
	@Override
    public boolean isArray() {
		// Only the STRUCT, ARRAY and ACCUMULATOR kinds count as needing an array instantiation.
		if (kind == EnumIecDataTypePrimitive.STRUCT || kind == EnumIecDataTypePrimitive.ARRAY || kind == EnumIecDataTypePrimitive.ACCUMULATOR ) return true;
		return false;
    }

	@Override
	public boolean isSubrange() {
		return super.isSubrange();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
