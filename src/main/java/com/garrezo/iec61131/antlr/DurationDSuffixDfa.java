/*
 * Decides whether an optional day component, such as -3d or 2.5D, follows inside an IecLexer
 * literal, using decision-30 tables.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class DurationDSuffixDfa extends DFA {
    final IecLexer tables;

    /**
     * Only static tables are copied here, so prediction uses the inherited DFA table walk.
     */
    public DurationDSuffixDfa(IecLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 30;
        this.eot = IecLexer.DFA30_eot;
        this.eof = IecLexer.DFA30_eof;
        this.min = IecLexer.DFA30_min;
        this.max = IecLexer.DFA30_max;
        this.accept = IecLexer.DFA30_accept;
        this.special = IecLexer.DFA30_special;
        this.transition = IecLexer.DFA30_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "312:3: ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'D' | 'd' ) )?";
    }
    
}
