/*
 * Pairs a parsed address with an optional comment and renders them as a one-line description with
 * access flags. It also tests whether another address falls inside the described one.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.util.StringUtils;

public class VariableDescriptor {

	public final IecAddress address;
	private String comment;

	public VariableDescriptor(IecAddress address) {
		this.address = address;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String describe() {
		String desc = address.text;
		if (StringUtils.isNotEmpty(comment)) {
			desc += " : " + comment;
		}
		// For example, %MW0 gives "(RW)", %IX0.0 gives "(R)" and %QX0.0 gives "(W)".
		desc += " (";
		if (address.isReadable()) {
			desc += "R";
		}
		if (address.isWritable()) {
			desc += "W";
		}
		desc += ")";
		return desc;
	}

	public boolean covers(IecAddress other) {
		if (other == null || other.hasError() || address.hasError()) {
			return false;
		}
		if (!other.typeCode.equals(address.typeCode)) {
			return false;
		}
		if (other.indices.length != address.indices.length) {
			return false;
		}
		for (int k = 0; k < address.indices.length; k++) {
			int otherIndex = other.indices[k];
			if (address.indices[k] > otherIndex) {
				return false;
			}
			// With a range such as %IX0.0-7, %IX0.3 is covered but %IX0.8 is not. A different type
			// code or field count never matches.
			if (address.rangeEnds != null && address.rangeEnds[k] < otherIndex) {
				return false;
			}
		}
		return true;
	}
}
