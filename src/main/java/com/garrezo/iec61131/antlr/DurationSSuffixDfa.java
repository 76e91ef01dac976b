/*
 * Decides whether an optional second component, such as 30s or 1.25S, follows inside an IecLexer
 * literal, using decision-39 tables.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class DurationSSuffixDfa extends DFA {
    final IecLexer tables;

    /**
     * Only static tables are copied here, so prediction uses the inherited DFA table walk.
     */
    public DurationSSuffixDfa(IecLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 39;
        this.eot = IecLexer.DFA39_eot;
        this.eof = IecLexer.DFA39_eof;
        this.min = IecLexer.DFA39_min;
        this.max = IecLexer.DFA39_max;
        this.accept = IecLexer.DFA39_accept;
        this.special = IecLexer.DFA39_special;
        this.transition = IecLexer.DFA39_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "315:3: ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'S' | 's' ) )?";
    }
    
}
