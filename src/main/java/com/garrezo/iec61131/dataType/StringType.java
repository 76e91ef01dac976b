/*
 * Models STRING and WSTRING types whose names carry a length. parseString builds them from names
 * that match the model's string pattern and uses the default length when none is given.
 * ElementaryType.lookup caches a result only when isComplete accepts it, meaning its length is
 * from 1 to 255.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.StringUtils;

import java.util.regex.Matcher;

public class StringType extends ElementaryType {

	protected final int length;

	/**
	 * The length used when a string type name gives none.
	 */
	public static final int DEFAULT_LENGTH = 80;
	public static final int MAX_LENGTH = 255;
	
	public StringType(final ParseContext context, final EnumIecDataTypePrimitive kind, final String s, final int length){
		super(context);
		this.kind = kind;
		this.name = s;
		this.length = length;
	}
	public int getLength() {	
		return length;
	}
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj != null && obj instanceof StringType) {
			final StringType other = (StringType) obj;
			// Names are not compared, so two spellings with the same kind and length are equal.
			if (length == other.length && kind==other.kind) return true;
			return false;
		}
		return false;
	}
	
	@Override
	public boolean isComplete() {
		// Set before the length checks, so a rejected length still counts as checked; in that case
		// the result is whatever addError returns.
		typeChecked = true;
		if (this.length < 1) {
			return addError("String length must be at least 1");
		}
		if (this.length > MAX_LENGTH) {
			return addError("String length cannot exceed 255");
		}
		return true;
	}
	
	/**
	 * @param thisString
	 * @param maxLength
	 * @return new STRING[n] 
	 */
	public static String withLength(final String thisString, final int maxLength) {
		// For example withLength("STRING", 20) gives "STRING[20]".
		return thisString + "[" + String.valueOf(maxLength) + "]";
	}
	/**
	 * Factory method for StringTypes, which have parametric names.
	 *
	 * @param s
	 *            the string named type
	 * @param context
	 *            the parse context
	 * @return the string type if s names one, null otherwise
	 */
	static StringType parseString(final String s, final ParseContext context) {
		
		if (StringUtils.isEmpty(s)) {
			return null;
		}
		final Matcher stringMatch = ModelUtils.PATTERN_DT_STRING.matcher(s);
		if (!stringMatch.matches()) {
			return null;
		}
		int len = StringType.DEFAULT_LENGTH;
		final String nn = stringMatch.group(1);
		if (nn != null) {
			// The group includes one delimiter at each end, which is stripped before parsing, e.g.
			// "[20]" gives 20.
			len = Integer.parseInt(nn.substring(1, nn.length() - 1));
		}
		// A first letter of W in either case selects WSTRING; anything else selects STRING.
		final boolean isWide = Character.toUpperCase(s.charAt(0)) == 'W';
		final StringType dtInt = new StringType(context, isWide ? EnumIecDataTypePrimitive.WSTRING : EnumIecDataTypePrimitive.STRING, s, len);
		
		return dtInt;
	}
	static public int maxLength(final boolean wide){
		// Wide gives 255; anything else gives the default of 80.
		if (wide) return StringType.MAX_LENGTH;
		return StringType.DEFAULT_LENGTH;
	}

}
