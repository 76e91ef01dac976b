/*
 * Picks between the two LITERAL_ENUM_CAST forms in IecLexer: an elementary type name with hash and
 * optional sign, or identifier, hash, identifier. It uses decision-25 tables copied from IecLexer.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class LiteralEnumCastDfa extends DFA {
    final IecLexer tables;

    /**
     * The overlap between type names such as BOOL and a plain ID is settled by the tables, not by
     * code here.
     */
    public LiteralEnumCastDfa(IecLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 25;
        this.eot = IecLexer.DFA25_eot;
        this.eof = IecLexer.DFA25_eof;
        this.min = IecLexer.DFA25_min;
        this.max = IecLexer.DFA25_max;
        this.accept = IecLexer.DFA25_accept;
        this.special = IecLexer.DFA25_special;
        this.transition = IecLexer.DFA25_transition;

        this.tables = tables;
    }

    public String getDescription() {
        return "299:1: LITERAL_ENUM_CAST : ( ( 'REAL' | 'LREAL' | 'INT' | 'SINT' | 'DINT' | 'LINT' | 'UINT' | 'USINT' | 'UDINT' | 'ULINT' | 'BOOL' | 'BYTE' | 'WORD' | 'DWORD' | 'LWORD' ) HASH ( PLUS | MINUS )? | ID HASH ID );";
    }
    
}
