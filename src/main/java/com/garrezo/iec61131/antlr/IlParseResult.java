/*
 * Returns a parsed tree through the ANTLR 3 return-scope getTree; the field is package-private, so
 * code in the same package sets it.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.ParserRuleReturnScope;

/**
 * Result of IlParser.parseIlRoot: the tree of a whole Instruction List source.
 */
public class IlParseResult extends ParserRuleReturnScope {
	Object tree;

	@Override
	public Object getTree() {
		return tree;
	}
}
