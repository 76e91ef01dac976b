/*
 * Decides whether an optional hour component, such as 4h or 1.5H, follows inside an IecLexer
 * literal, using decision-33 tables.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class DurationHSuffixDfa extends DFA {
    final IecLexer tables;

    /**
     * Only static tables are copied here, so prediction uses the inherited DFA table walk.
     */
    public DurationHSuffixDfa(IecLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 33;
        this.eot = IecLexer.DFA33_eot;
        this.eof = IecLexer.DFA33_eof;
        this.min = IecLexer.DFA33_min;
        this.max = IecLexer.DFA33_max;
        this.accept = IecLexer.DFA33_accept;
        this.special = IecLexer.DFA33_special;
        this.transition = IecLexer.DFA33_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "313:3: ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'H' | 'h' ) )?";
    }
    
}
