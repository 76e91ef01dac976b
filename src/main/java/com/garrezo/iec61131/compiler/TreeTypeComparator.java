/*
 * Orders parse-tree nodes by the rank their token type has in the supplied map, lower ranks first;
 * ParsingCompiler uses it to sort frames before compiling them.
 */
package com.garrezo.iec61131.compiler;

import java.util.Comparator;
import java.util.HashMap;

import org.antlr.runtime.tree.CommonTree;

class TreeTypeComparator implements Comparator {
	final ParsingCompiler owner;
	
	/**
	 * The map is kept by reference, with token-type keys and rank values.
	 */
	private final HashMap typeOrder;
	
	TreeTypeComparator(ParsingCompiler owner, HashMap typeOrder) {
		this.owner = owner;
		this.typeOrder = typeOrder;
	}
	
	@SuppressWarnings("unchecked")
	public int compareByOrder(CommonTree t0, CommonTree t1) {
		Integer ii0 = (Integer)this.typeOrder.get(t0.getType());
		Integer ii1 = (Integer)this.typeOrder.get(t1.getType());

		// A type with no rank sorts after every ranked type.
		if (ii0 == null) {
			ii0 = Integer.MAX_VALUE;
		}
		if (ii1 == null) {
			ii1 = Integer.MAX_VALUE;
		}
		// Equal ranks give 0, so a stable sort keeps their original order.
		return ii0.compareTo(ii1);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByOrder((CommonTree)o1, (CommonTree)o2);
	}
}
