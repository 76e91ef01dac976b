/*
 * Represents a constant in an IEC 61131 expression tree, turning a parsed literal node into a
 * declared type and a Value. validateTree reads the node and records the raw text, the sign and
 * the type, or the enum type name for qualified enum literals. isComplete then resolves that enum
 * type through the module, parses the text with resolveValue and checks the sign and the range.
 * Type inference calls adoptType or castGeneric afterwards to narrow the literal to a concrete
 * type, clearing the cached value so it is reparsed. Factory methods skip the tree path and set
 * the type and value directly.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.TypedResultVisitor;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.StringType;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.EnumValue;
import com.garrezo.iec61131.value.NumericValue;
import com.garrezo.iec61131.value.StringValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.value.ValueException;
import com.garrezo.util.StringUtils;

import org.antlr.runtime.tree.CommonTree;

public class Literal extends Expression implements TypedResultVisitor {

	/**
	 * Integer.parseInt is called only as a check: text that is not a 32-bit decimal integer throws
	 * NumberFormatException before the literal gets a type, and setTypeAndValue then parses the
	 * text again as INT.
	 */
	public static Literal createIntLiteral(ParseContext context, String text) {
		Literal l = new Literal(context);
		Integer.parseInt(text);
		l.setTypeAndValue(ElementaryType.forKind(EnumIecDataTypePrimitive.INT), text);
		Declaration.isResolved(l);
		return l;
	}

	/**
	 * Behaves like createIntLiteral, including the NumberFormatException for text outside the int
	 * range.
	 */
	public static Literal createIntegerLiteral(ParseContext context, String text) {
			Literal l = new Literal(context);
			Integer.parseInt(text);
			l.setTypeAndValue(ElementaryType.forKind(EnumIecDataTypePrimitive.INT), text);
			Declaration.isResolved(l);
			return l;
	}

	/**
	 * Set only for qualified enum literals; isComplete uses it to look up the enum type while
	 * returnType is still null.
	 */
	private String enumTypeName;

	/**
	 * Builds a literal of the concrete type behind actual holding the number 1. The cast requires
	 * Value.create to give a NumericValue for that type.
	 */
	public static Literal createTyped(Declaration decl, DataType actual) {
		ElementaryType et = actual.getTypeInfo(true);
		Literal l = new Literal(decl.getContext());
		// The type is set before the value, so setValue keeps et rather than taking the value's
		// own data type.
		l.setReturnType(et);
		Value value = Value.create(et);
		((NumericValue)value).setLong(1);
		l.setValue(value);
		Declaration.isResolved(l);
		return l;
	}

    /**
     * Shared BOOL TRUE literal, built on the first call to getTrueLiteral with a null parse
     * context and returned as the same instance afterwards.
     */
    private static Literal trueLiteral;

	public static Literal getTrueLiteral() {
		if(trueLiteral == null) {
			// returnType is still null here, so setValue fills it in from the BoolValue's data
			// type.
			trueLiteral = Literal.create(null);
			trueLiteral.setValue(BoolValue.of(true));
			Declaration.isResolved(trueLiteral);
		}
		return trueLiteral;
	}
	public static Literal create(ParseContext context){ return new Literal(context);}


	/** the unparsed literal text */
	private String literalText;
	private Value value = null;

	/**
	 * True when a leading minus was seen; validateTree folds it into literalText as a '-' prefix,
	 * and isComplete rejects it for non-numeric types.
	 */
	private boolean negative;

	Literal(ParseContext context) {
		super(context);
	}

	public Value getValue() {

		// Parses literalText lazily on first access; if parsing fails, value stays null and null
		// is returned.
		if(value == null)
			resolveValue();

		return value;
	}

	
	/**
	 * An existing value is never re-parsed, so values given by setValue or setTypeAndValue win.
	 * adoptType clears value to force a parse under a new type.
	 */
	protected boolean  resolveValue() {

		if (value != null)
			return true;
		
		// Both the type and the raw text must be known; otherwise control falls through to the bad
		// literal error below.
		if(returnType != null && literalText != null){
			try {
				value = Value.create(this.returnType);

				value.assignString(this.literalText);

			} catch(TypeConversionError e) {
				// A ValueException flagged as a warning keeps the parsed value and only records
				// the message; any other conversion error discards the value and fails.
				if(e instanceof ValueException && ((ValueException)e).getWarning()) {
					addWarning(e.getMessage());
				} else {
					value = null;
					return addError(e.getMessage());
				}
			}

			// Variable-length strings must encode in Latin-1; a fixed-length string value skips
			// this check.
			if (value.isStringType() && !((StringValue)value).isFixedLength()) {
				if (! StringUtils.canEncodeLatin1(value.toString()))
					return addError("Bad STRING literal: includes invalid characters");
			}

			// Values of non-simple types are also registered as constants of the enclosing module.
			if(!DataType.isSimpleValueType(returnType))
				scope.getModule().addConstant(value);
			return true;
		}

		return addError("bad literal: " +literalText + " dt=" + this.returnType );
	}

	/**
	 * There is no catch here, so unlike resolveValue any exception from assignString reaches the
	 * caller.
	 */
	public void setTypeAndValue(DataType returnType, String text) {
		this.returnType = returnType;
		value = Value.create(this.returnType);
		value.assignString(text);
	}

	/**
	 * returnType is filled in from the value only while it is null, so an explicitly set type is
	 * never overwritten.
	 */
	public void setValue(Value value) {
		this.value = value;
		if(returnType == null && value != null)
			this.returnType = value.getDataType();
	}

	@Override
	protected boolean validateTree(CommonTree tree) {

		// Reset so that a repeated validation starts unsigned.
		negative = false;

		CommonTree literalNode = tree;

		// a leading minus (97) or plus (107) wraps the literal
		if ((tree.getType() == IecParser.MINUS) || (tree.getType() == IecParser.PLUS)) {
			literalNode = (CommonTree) literalNode.getChild(0);
			if (tree.getType() == IecParser.MINUS)
				negative = true;
		}

		// A literal node with children holds its text in the first child; a leaf node is its own
		// value.
		CommonTree valueNode = literalNode.getChildCount() == 0 ? literalNode : (CommonTree) literalNode.getChild(0);

		int type = valueNode.getType();

		// For text such as Color#Red, enumTypeName becomes Color and literalText becomes Red; the
		// type itself is resolved later in isComplete.
		if (type == IecParser.LITERAL_ENUMERATED) {
			// for the moment, we are requiring literal enum values to be qualified #!
			String[] input = literalNode.getChild(0).getText().split("#");

			// Anything other than exactly two non-blank parts around '#' is rejected, so Red, #Red
			// and Color# all fail.
			if ((input.length!=2) || StringUtils.isBlank(input[0]) || StringUtils.isBlank(input[1])) {
				return scope.getModule().addError("Enum literals must be qualified with Enum name ", literalNode, getUri());
			}

			enumTypeName = input[0];
			declareName(enumTypeName, false, this);
			literalText = input[1];

			return true;
		}

		if (type == IecParser.ID) {
			// unqualified symbolic value, kept under the generic ENUM type
			literalText = valueNode.getText();

			// The value is set directly here, so resolveValue never reparses it.
			value = new EnumValue();
			value.setString(literalText);
			this.returnType = ElementaryType.forKind(EnumIecDataTypePrimitive.ENUM);
			return true;
		}

		if (type == IecParser.LITERAL_STRING){
			literalText = valueNode.getText();

			boolean hasPrefix = literalText.startsWith("WSTRING#") || literalText.startsWith("\"");
			int len = literalText.length();

			// for now, treat wstring as string

			if (hasPrefix) {
				// hasPrefix is cleared right after the warning, so the lookup below always builds
				// a STRING type whose length is the length of the raw token text.
				addWarning("WSTRING not supported, conveted to STRING");
				hasPrefix = false;
			}

			this.returnType = ElementaryType.lookup(StringType.withLength(hasPrefix ? "WSTRING" : "STRING", len), getContext());
		}

		else {
			EnumIecDataTypePrimitive kind;

			// A second child carries a TYPE#... prefix, and the first '#'-separated part of that
			// text names the primitive kind.
			if (literalNode.getChildCount() > 1 && literalNode.getChild(1) != null){

				// literal with an explicit type prefix (TYPE#...)

				String[] arr = literalNode.getChild(1).getText().split("#");
				String typeName = arr[0];

				// A prefix whose second part is exactly '-' toggles negative, so it cancels a
				// leading minus that was already seen.
				if ((arr.length>1) && arr[1].equals("-")) {
					negative = !negative;
				}

				kind =  EnumIecDataTypePrimitive.valueOf(typeName);

				if (kind==null)
					return addError("Cannot find cast type '" + typeName + "'");
			}

			else {
				// Without a prefix, the kind comes from the token type of the value node.
				kind = ElementaryType.kindFromToken(type);
				if (kind == null) {
					return scope.getModule().addError("Cannot find literal type '" + valueNode.getText() 
							+ "' (token type: " + type + "). Tree : " + literalNode.toStringTree(), literalNode, getUri());
				}
			}

			returnType = ElementaryType.forKind(kind);
			literalText = valueNode.getText();
		}

		// For example, a minus applied to 5 makes literalText -5, which resolveValue then parses
		// under returnType.
		if (negative && (literalText != null))
			literalText = "-" +literalText;


		return literalText != null ? true : addError("Cannot find literal value");
	}

	@Override
	public boolean adoptType(EnumIecDataTypePrimitive data) {

		try {
			// Kinds for which isBoolType(true) holds are treated as BOOL.
			if (data.isBoolType(true))
				data = EnumIecDataTypePrimitive.BOOL;
			
			ElementaryType eleType = ElementaryType.forKind(data);
			
			if (returnType == eleType)
				return true;
			
			else if (fitsType(data)) {
				// fitsType judged the value parsed under the old type; clearing value makes
				// getValue reparse the text under the new type.
				returnType = ElementaryType.forKind(data);
				value = null;
				
				getValue();
				
				return true;
			}			
			else {
				return addError("Literal " + literalText + " cannot be casted as " + data);
			}
		}
		catch(Exception e) {
			// Any exception, for example one thrown while reading the value, is turned into a
			// recorded error instead of escaping.
			return addError("Error casting literal " + literalText + " as " + data + " " + e.getMessage());
		}
	}

	/**
	 * Narrows a generic ANY_* return type to a concrete kind and passes it to adoptType; a
	 * concrete return type is left alone and yields true.
	 */
	public boolean castGeneric(boolean justInt) {
		ElementaryType typeInfo = returnType.resolveTypeInfo(true, false, true);

		EnumIecDataTypePrimitive data = null;
		
		if (ElementaryType.isAnyType(typeInfo)) {

			if (typeInfo.getKind() == EnumIecDataTypePrimitive.ANY_INT || typeInfo.getKind() == EnumIecDataTypePrimitive.ANY_BIT) {
				// pick the smallest type the value fits in
				if (justInt) {
					// Picks the smallest integer type that holds the value: 100 gives INT, 40000
					// exceeds INT's limit of 32767 and gives DINT, and anything beyond DINT gives
					// LINT.
					if (fitsType(EnumIecDataTypePrimitive.INT))
						data = EnumIecDataTypePrimitive.INT;
					else if (fitsType(EnumIecDataTypePrimitive.DINT))
						data = EnumIecDataTypePrimitive.DINT;
					else
						data = EnumIecDataTypePrimitive.LINT;
				}
				else {
					// Makes the same choice for bit strings: 70000 is at least 0x10000, so it
					// skips WORD and becomes DWORD, and larger values become LWORD.
					if (fitsType(EnumIecDataTypePrimitive.WORD))
						data =  EnumIecDataTypePrimitive.WORD;
					else if (fitsType(EnumIecDataTypePrimitive.DWORD))
						data =  EnumIecDataTypePrimitive.DWORD;
					else
						data = EnumIecDataTypePrimitive.LWORD;
				}
			}
			else if (typeInfo.getKind() == EnumIecDataTypePrimitive.ANY_REAL)
				data =  EnumIecDataTypePrimitive.REAL;
			else if (typeInfo.getKind() == EnumIecDataTypePrimitive.ANY_STRING)
				data =  EnumIecDataTypePrimitive.STRING;				
			
			// Any generic kind other than ANY_INT, ANY_BIT, ANY_REAL and ANY_STRING ends here as
			// an error.
			if (data == null)
				return addError("Bad generic type " + typeInfo);
			
			return adoptType(data);
			
		}

		return true;		
	}
	
	@Override
	public boolean isComplete() {

		// Only a qualified enum literal reaches this point without a type, because unqualified ids
		// get ENUM in validateTree.
		if (returnType == null) {
			if (enumTypeName == null) {
				return addError("datatype not set (not ENUM?");
			}

			returnType = scope.getModule().resolveType(enumTypeName, getContext());

			if (returnType == null) { 
				return addError("Cannot find type for enum '" + enumTypeName + "'");
			}
		}

		// result is kept so that a parse error is still returned even when the checks below pass.
		boolean result = resolveValue();

		ElementaryType typeInfo = returnType.resolveTypeInfo(true, false, true);

		// cannot negate bool, char, string
		
		if (negative && ((typeInfo == null) || !typeInfo.getKind().isNumericType(true)))
			return addError("Negative sign can ony be used with numbers");

		// The range check runs only when a value was parsed; for example, a USINT literal 300
		// fails here because USINT stops at 255.
		if (typeInfo!= null && value != null && !fitsType(typeInfo.getKind()))   {
				return  addError("Invalid literal '" + literalText + "' for type " + returnType);
			}

		return result;
	}
	

	/**
	 * Tests the current value, parsed under the present returnType, against the target kind's
	 * range; kinds with no bound below, such as LINT or REAL, always fit.
	 */
	public boolean fitsType(EnumIecDataTypePrimitive data) {
		boolean bOK = true;
		
		if (data == EnumIecDataTypePrimitive.BOOL) {
			long l = getValue().toLong();
			bOK = (l==0 || l==1);
		}

		else if (!data.isRealType(false) && (data.isInteger(true) || data.isBitType(true))) {

			long l = getValue().toLong();

			// Each line restricts only its own kind: signed kinds take the two's complement range,
			// while USINT, UINT, UDINT, BYTE, WORD and DWORD run from 0 up to 2^n - 1.
			bOK &= data!=EnumIecDataTypePrimitive.SINT || (l>=-0x80 && l<0x80);
			bOK &= data!=EnumIecDataTypePrimitive.INT || (l>=-0x8000 && l<0x8000);
			bOK &= data!=EnumIecDataTypePrimitive.DINT || (l>=-0x80000000L && l<0x80000000L);
			bOK &= data!=EnumIecDataTypePrimitive.USINT || (l>=0x00 && l<0x100);
			bOK &= data!=EnumIecDataTypePrimitive.UINT || (l>=0x00 && l<0x10000);
			bOK &= data!=EnumIecDataTypePrimitive.UDINT || (l>=0x00 && l<0x100000000L);
			bOK &= data!=EnumIecDataTypePrimitive.BYTE || (l>=0x00 && l<0x100L);
			bOK &= data!=EnumIecDataTypePrimitive.WORD || (l>=0x00 && l<0x10000L);
			bOK &= data!=EnumIecDataTypePrimitive.DWORD || (l>=0x00 && l<0x100000000L);

		} 

		return bOK;
	}

	@Override
	public String toString() {
		// Before resolution the raw text is shown; after it, the parsed value's own text is shown.
		if (value == null)
			return this.literalText;
		return value.toString();
	}

}
