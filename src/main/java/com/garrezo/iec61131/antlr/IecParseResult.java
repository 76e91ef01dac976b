/*
 * getTree returns the package-visible tree field, which stays null until code in this package sets
 * it.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.ParserRuleReturnScope;

/**
 * Result of IecParser.parseIecRoot: the tree of a whole Structured Text source.
 */
public class IecParseResult extends ParserRuleReturnScope {
	Object tree;

	@Override
	public Object getTree() {
		return tree;
	}
}
