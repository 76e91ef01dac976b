/*
 * Decides whether an optional minute component, such as 10m or 0.5M, follows inside an IecLexer
 * literal, using decision-36 tables.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class DurationMSuffixDfa extends DFA {
    final IecLexer tables;

    /**
     * Only static tables are copied here, so prediction uses the inherited DFA table walk.
     */
    public DurationMSuffixDfa(IecLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 36;
        this.eot = IecLexer.DFA36_eot;
        this.eof = IecLexer.DFA36_eof;
        this.min = IecLexer.DFA36_min;
        this.max = IecLexer.DFA36_max;
        this.accept = IecLexer.DFA36_accept;
        this.special = IecLexer.DFA36_special;
        this.transition = IecLexer.DFA36_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "314:3: ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'M' | 'm' ) )?";
    }
    
}
