/*
 * Chooses which token rule IecLexer runs next by walking decision-75 tables copied from IecLexer
 * across every alternative listed in the description. No specialStateTransition is overridden
 * here, so prediction relies entirely on the inherited DFA behaviour over those tables.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class LexerTokensDfa extends DFA {
    /**
     * Lexer instance this DFA was built for; the tables themselves come from IecLexer's static
     * arrays.
     */
    final IecLexer tables;

    public LexerTokensDfa(IecLexer tables, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 75;
        this.eot = IecLexer.DFA75_eot;
        this.eof = IecLexer.DFA75_eof;
        this.min = IecLexer.DFA75_min;
        this.max = IecLexer.DFA75_max;
        this.accept = IecLexer.DFA75_accept;
        this.special = IecLexer.DFA75_special;
        this.transition = IecLexer.DFA75_transition;

        this.tables = tables;
    }

    /**
     * Text placed in no-viable-alternative errors for this decision, naming every alternative of
     * the Tokens rule from BIT_AND through ID.
     */
    public String getDescription() {
        return "1:1: Tokens : ( BIT_AND | BIT_OR | ASSIGN | REF_ASSIGN | ASSIGN_OUT | COLON | COMMA | HAT | LEFT_SQUARE | LPAREN | MINUS | PERCENT | PLUS | POWER | RIGHT_SQUARE | RPAREN | SEMICOLON | SLASH | STAR | LESS_THAN | LESS_EQUAL | GREATER_THAN | GREATER_EQUAL | EQUALS | NOT_EQUAL | STRING_WSTRING | ELEMTYPE_EB | BOOL | R_EDGE | F_EDGE | AND | OR | XOR | NOT | MOD | RESOURCE | END_RESOURCE | TASK | PROGRAM | END_PROGRAM | CONFIGURATION | END_CONFIGURATION | FUNCTION_BLOCK | END_FUNCTION_BLOCK | FUNCTION | END_FUNCTION | RANGE | VAR | VAR_ACCESS | VAR_EXTERNAL | VAR_GLOBAL | VAR_INPUT | VAR_IN_OUT | VAR_OUTPUT | VAR_TEMP | END_VAR | TYPE | END_TYPE | STRUCT | END_STRUCT | SINGLE | INTERVAL | PRIORITY | WITH | ARRAY | AT | BY | OF | DO | TO | READ_ONLY | READ_WRITE | RETAIN | NON_RETAIN | CONSTANT | REFERENCE | IF | THEN | ELSIF | ELSE | END_IF | CASE | END_CASE | FOR | END_FOR | WHILE | END_WHILE | REPEAT | END_REPEAT | UNTIL | EXIT | RETURN | PRAGMA | COMMENT_IEC | COMMENT_C | COMMENT_SL | LITERAL_BOOL | LITERAL_STRING | LITERAL_ENUM_CAST | LITERAL_DATE | LITERAL_TIME | LITERAL_TIME_OF_DAY | LITERAL_DATE_AND_TIME | LITERAL_MEMORY | LITERAL_REAL | LITERAL_HEX | LITERAL_OCTAL | LITERAL_BINARY | WS | NEWLINE | ID );";
    }
    
}
