/*
 * Narrows the rewrite methods of an addressable expression so they return the pointer subtype, and
 * by default allows taking the address.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.DataType;

public class PointerExpression extends AddressableExpression {

	public PointerExpression(CharSequence text, DataType type, boolean allowDeref, boolean addressed) {
		super(text, type, allowDeref, addressed, true);

	}

	public PointerExpression(CharSequence text, DataType type, boolean allowDeref, boolean addressed,
			boolean allowAddressOf) {
		super(text, type, allowDeref, addressed, allowAddressOf);

	}

	public PointerExpression dereferenced(boolean force) {
		// The base methods return this, or null from addressOf, so the cast only narrows the same
		// object.
		return (PointerExpression) super.dereference(force);
	}

	public PointerExpression addressedOf(boolean force) {
		return (PointerExpression) super.addressOf(force);
	}

	public PointerExpression simplified() {
		return (PointerExpression) super.simplify();
	}

	/**
	 * The base simplify calls this.dereference and this.addressOf. Those calls dispatch through
	 * these overrides back to the base implementations, so no loop arises.
	 */
	@Override
	public AddressableExpression simplify() {
		return simplified();
	}

	@Override
	public AddressableExpression dereference(boolean force) {
		return dereferenced(force);
	}

	@Override
	public AddressableExpression addressOf(boolean force) {
		return addressedOf(force);
	}

}
