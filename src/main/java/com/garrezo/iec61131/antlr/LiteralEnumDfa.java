/*
 * Picks between the two LITERAL_ENUM forms in IlLexer: a type name with hash and optional sign, or
 * identifier, hash, identifier. It uses decision-24 tables copied from IlLexer.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class LiteralEnumDfa extends DFA {
    final IlLexer tables;

    /**
     * Only tables are set up; prediction is the inherited DFA walk, with no special-state
     * handling.
     */
    public LiteralEnumDfa(IlLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 24;
        this.eot = IlLexer.DFA24_eot;
        this.eof = IlLexer.DFA24_eof;
        this.min = IlLexer.DFA24_min;
        this.max = IlLexer.DFA24_max;
        this.accept = IlLexer.DFA24_accept;
        this.special = IlLexer.DFA24_special;
        this.transition = IlLexer.DFA24_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "330:1: LITERAL_ENUM : ( ( 'REAL' | 'LREAL' | 'INT' | 'SINT' | 'DINT' | 'LINT' | 'UINT' | 'USINT' | 'UDINT' | 'ULINT' | 'BOOL' | 'BYTE' | 'WORD' | 'DWORD' | 'LWORD' ) HASH ( PLUS | MINUS )? | ID HASH ID );";
    }
    
}
