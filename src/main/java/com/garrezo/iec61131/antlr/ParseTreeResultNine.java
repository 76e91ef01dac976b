/*
 * ANTLR rule return scope whose package-visible tree field is what getTree returns.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.ParserRuleReturnScope;

public class ParseTreeResultNine extends ParserRuleReturnScope {
    Object tree;   

    @Override
    public Object getTree()  {
        return tree;
    }
}
