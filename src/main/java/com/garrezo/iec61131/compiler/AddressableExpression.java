/*
 * Holds a C expression text together with whether it currently denotes an address, and rewrites it
 * between value and pointer form by adding or removing * and &. Flags fixed at construction decide
 * which rewrites are allowed, and simplify picks the preferred form.
 */
package com.garrezo.iec61131.compiler;

import java.util.regex.Matcher;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.util.CommonUtils;

public class AddressableExpression {

	private CharSequence text;
	final DataType type;
	final boolean allowDeref;
	boolean addressed;
	final boolean allowAddressOf;

	public AddressableExpression(CharSequence text, DataType type, boolean allowDeref, boolean addressed,
			boolean allowAddressOf) {
		super();
		this.text = text;

		this.allowDeref = allowDeref;
		this.addressed = addressed;
		this.type = type;
		this.allowAddressOf = allowAddressOf;
	}

	public CharSequence getText() {
		return text;
	}

	public static AddressableExpression ofBool(CharSequence sb) {
		return new AddressableExpression(sb, ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL), true, false, false);
	}

	public static AddressableExpression of(CharSequence sb, DataType dt) {
		return new AddressableExpression(sb, dt, true, false, false);
	}

	public void setText(CharSequence seq) {
		text = seq;
	}

	@Override
	public String toString() {
		CommonUtils.log("should not be used");
		return getText().toString();
	}

	/**
	 * Does nothing on a value expression, or without force when dereferencing is not allowed. When
	 * DEREF_PATTERN matches, its first group replaces the text instead of being wrapped. The text
	 * changes in place and this same object is returned.
	 */
	public AddressableExpression dereference(boolean force) {
		if (!addressed)
			return this;
		if (!allowDeref && !force)
			return this;

		Matcher m = RealFormatter.DEREF_PATTERN.matcher(text);
		if (m.matches()) {
			System.err.println(text + " dereferenced -> " + m.group(1));
			text = m.group(1);
		} else
			text = "*(" + text + ")";

		addressed = false;
		return this;
	}

	public AddressableExpression addressOf(boolean force) {
		if (addressed)
			return this;

		// Without force, an expression that may be dereferenced stays a value. A null return means
		// taking its address is not permitted at all.
		if (!force && allowDeref)
			return this;

		if (!allowAddressOf)
			return null;

		Matcher m = RealFormatter.ADDRESS_PATTERN.matcher(text);
		if (m.matches()) {
			System.err.println(text + " as pointer -> " + m.group(1));
			text = m.group(1);
		} else
			text = "&(" + text + ")";

		addressed = true;

		return this;
	}

	/**
	 * Prefers value form when dereferencing is allowed and pointer form otherwise. It can return
	 * null, because addressOf(false) returns null when address-taking is disallowed.
	 */
	public AddressableExpression simplify() {
		if (allowDeref && addressed)
			return this.dereference(false);
		if (!addressed && !allowDeref)
			return this.addressOf(false);
		return this;
	}

}
