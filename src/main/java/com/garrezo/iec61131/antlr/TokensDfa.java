/*
 * Configures an ANTLR lexer DFA for decision 74 from the static DFA74 tables of IlLexer, so the
 * lexer can predict which token rule matches next. getDescription supplies the rule text that the
 * runtime reports when no token alternative fits.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

public class TokensDfa extends DFA {
    final IlLexer tables;
   
    public TokensDfa(IlLexer tables, BaseRecognizer recognizer) {
        super();
        this.tables=tables;
        // The base DFA consults this recognizer's state when prediction fails, for example to
        // check whether it is backtracking.
        this.recognizer = recognizer;
        // The decision number and all seven DFA74 tables must describe the same decision; tables
        // from another decision would make prediction choose the wrong alternatives.
        this.decisionNumber = 74;
        this.eot = IlLexer.DFA74_eot;
        this.eof = IlLexer.DFA74_eof;
        this.min = IlLexer.DFA74_min;
        this.max = IlLexer.DFA74_max;
        this.accept = IlLexer.DFA74_accept;
        this.special = IlLexer.DFA74_special;
        this.transition = IlLexer.DFA74_transition;
     }
    @Override
    public String getDescription() {
        // ANTLR puts this text into the NoViableAltException it raises when no alternative matches
        // the input.
        return "1:1: Tokens : ( BIT_AND | BIT_OR | ASSIGN | ASSIGN_OUT | COLON | COMMA | HAT | LEFT_SQUARE | LPAREN | MINUS | PERCENT | PLUS | POWER | RIGHT_SQUARE | RPAREN | SEMICOLON | SLASH | STAR | LESS_THAN | LESS_EQUAL | GREATER_THAN | GREATER_EQUAL | EQUALS | NOT_EQUAL | HASH | STRING_WSTRING | ELEMTYPE_EB | BOOL | R_EDGE | F_EDGE | AND | OR | XOR | NOT | MOD | RESOURCE | END_RESOURCE | TASK | END_TASK | PROGRAM | END_PROGRAM | CONFIGURATION | END_CONFIGURATION | FUNCTION_BLOCK | END_FUNCTION_BLOCK | FUNCTION | END_FUNCTION | RANGE | VAR | VAR_ACCESS | VAR_EXTERNAL | VAR_GLOBAL | VAR_INPUT | VAR_IN_OUT | VAR_OUTPUT | VAR_TEMP | END_VAR | TYPE | END_TYPE | STRUCT | END_STRUCT | ARRAY | AT | BY | OF | DO | TO | READ_ONLY | READ_WRITE | RETAIN | NON_RETAIN | CONSTANT | LD | LDN | ST | STN | S | R | ANDN | ORN | XORN | ADD | SUB | MUL | DIV | GT | GE | EQ | NE | LE | LT | JMP | JMPC | JMPN | JMPNC | JMPCN | CAL | CALC | CALN | CALNC | CALCN | RET | RETC | RETN | RETNC | RETCN | CD | CLK | CU | IN | PT | PV | R1 | S1 | PRAGMA | COMMENT_IEC | COMMENT_C | COMMENT_SL | LITERAL_BOOL | LITERAL_STRING | LITERAL_ENUM | LITERAL_DATE | LITERAL_TIME | LITERAL_TIME_OF_DAY | LITERAL_DATE_AND_TIME | LITERAL_MEMORY | LITERAL_REAL | LITERAL_HEX | LITERAL_OCTAL | LITERAL_BINARY | WS | NL | ID );";
    }

}
