/*
 * ANTLR rule return scope whose getTree returns the package-visible tree field.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.ParserRuleReturnScope;

public class RuleResult09 extends ParserRuleReturnScope {
	Object tree;

	@Override
	public Object getTree() {
		return tree;
	}
}
