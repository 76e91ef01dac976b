/*
 * Wraps a typed variable comparison in a raw Comparator, so any collection sorted with it must
 * hold only Variable objects.
 */
package com.garrezo.iec61131.compiler;

import java.util.Comparator;

import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableAttribute;

/**
 * orders RETAIN variables first, then by descending type rank, optionally by name
 */

class VariableComparator implements Comparator {

	private final boolean byName;

	VariableComparator(boolean byName) {
		this.byName = byName;
	}

	public int compareVariables(Variable v1, Variable v2) {

		if (v1.getAttribute() == VariableAttribute.RETAIN && v2.getAttribute() != VariableAttribute.RETAIN)
			return -1;
		else if (v1.getAttribute() != VariableAttribute.RETAIN && v2.getAttribute() == VariableAttribute.RETAIN)
			return 1;

		// Subtracting v1's rank from v2's puts higher ranks first. For example, ranks 8 and 4 give
		// 4 - 8 = -4, so v1 sorts ahead.
		int delta = RealFormatter.typeRank(v2.getDataType()) - RealFormatter.typeRank(v1.getDataType());

		if (delta != 0)
			return delta;

		// Without byName, variables with the same RETAIN status and rank compare as 0, so a stable
		// sort keeps their input order.
		return byName ? v1.getName().compareTo(v2.getName()) : 0;
	}

	@Override
	public int compare(Object o1, Object o2) {

		return compareVariables((Variable) o1, (Variable) o2);

	}

}
