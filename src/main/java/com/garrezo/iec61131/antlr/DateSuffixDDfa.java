/*
 * Decides whether an optional day component such as 2.5d follows inside an IlLexer literal, using
 * IlLexer's decision-29 tables.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class DateSuffixDDfa extends DFA {

    /**
     * Only static tables are copied here, so prediction uses the inherited DFA table walk.
     */
    public DateSuffixDDfa(IlLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 29;
        this.eot = IlLexer.DFA29_eot;
        this.eof = IlLexer.DFA29_eof;
        this.min = IlLexer.DFA29_min;
        this.max = IlLexer.DFA29_max;
        this.accept = IlLexer.DFA29_accept;
        this.special = IlLexer.DFA29_special;
        this.transition = IlLexer.DFA29_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "344:3: ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'D' | 'd' ) )?";
    }

    final IlLexer tables;
    
}
