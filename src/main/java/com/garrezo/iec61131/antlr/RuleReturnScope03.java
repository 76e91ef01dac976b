/*
 * Parser rule return value holding a tree object, exposed by getTree.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.ParserRuleReturnScope;

public class RuleReturnScope03 extends ParserRuleReturnScope {
    Object tree;

    public Object getTree() {
        return tree;
    }
}
