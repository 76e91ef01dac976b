/*
 * Lexer for IEC 61131-3 Instruction List sources.
 *
 * Token numbers are pinned by imports/IlVocab.tokens (the IEC vocabulary plus the IL operators
 * from 162 on): the tree-walking code tests them as plain numbers, so every rule, fragment and
 * $type used here must be listed there.
 * Keywords are case-sensitive; comments, pragmas and blanks go to the hidden channel. A line end
 * (NL) ends an instruction, so it is a token, except inside VAR..END_VAR and TYPE..END_TYPE where
 * declarations are free-form.
 */
lexer grammar IlLexer;

options {
  tokenVocab = IlVocab;
}

@header {
package com.garrezo.iec61131.antlr;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import com.garrezo.iec61131.compiler.CompilerMessage;
}

@members {
  /** lexer errors, in the order they were found */
  private final List<CompilerMessage> messages = new ArrayList<CompilerMessage>();

  /** file given to the messages; null until set */
  private URI sourceUri;

  public void setSourceUri(URI sourceUri) {
    this.sourceUri = sourceUri;
  }

  public List<CompilerMessage> getMessages() {
    return messages;
  }

  /** true between a VAR.. or TYPE keyword and its END_VAR or END_TYPE */
  private boolean declarations;

  /** Errors are collected with their position instead of being printed. */
  @Override
  public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
    messages.add(new CompilerMessage(getErrorMessage(e, tokenNames), sourceUri, e.line, e.charPositionInLine));
  }
}

BIT_AND : '&' ;
BIT_OR : '|' ;
ASSIGN : ':=' ;
ASSIGN_OUT : '=>' ;
COLON : ':' ;
COMMA : ',' ;
HAT : '^' ;
LEFT_SQUARE : '[' ;
LPAREN : '(' ;
MINUS : '-' ;
PERCENT : '%' ;
PLUS : '+' ;
POWER : '**' ;
RIGHT_SQUARE : ']' ;
RPAREN : ')' ;
SEMICOLON : ';' ;
SLASH : '/' ;
STAR : '*' ;
LESS_THAN : '<' ;
LESS_EQUAL : '<=' ;
GREATER_THAN : '>' ;
GREATER_EQUAL : '>=' ;
EQUALS : '=' ;
NOT_EQUAL : '<>' ;
HASH : '#' ;

STRING_WSTRING : 'STRING' | 'WSTRING' ;
ELEMTYPE_EB
  : 'SINT' | 'INT' | 'DINT' | 'LINT' | 'USINT' | 'UINT' | 'UDINT' | 'ULINT'
  | 'REAL' | 'LREAL' | 'BYTE' | 'WORD' | 'DWORD' | 'LWORD'
  | 'TIME' | 'DATE' | 'TIME_OF_DAY' | 'TOD' | 'DATE_AND_TIME' | 'DT'
  ;
BOOL : 'BOOL' ;
R_EDGE : 'R_EDGE' ;
F_EDGE : 'F_EDGE' ;

AND : 'AND' ;
OR : 'OR' ;
XOR : 'XOR' ;
NOT : 'NOT' ;
MOD : 'MOD' ;

RESOURCE : 'RESOURCE' ;
END_RESOURCE : 'END_RESOURCE' ;
TASK : 'TASK' ;
END_TASK : 'END_TASK' ;
PROGRAM : 'PROGRAM' ;
END_PROGRAM : 'END_PROGRAM' ;
CONFIGURATION : 'CONFIGURATION' ;
END_CONFIGURATION : 'END_CONFIGURATION' ;
FUNCTION_BLOCK : 'FUNCTION_BLOCK' ;
END_FUNCTION_BLOCK : 'END_FUNCTION_BLOCK' ;
FUNCTION : 'FUNCTION' ;
END_FUNCTION : 'END_FUNCTION' ;
/* a single dot selects a structure field */
RANGE : '..' | '.' { $type = MEMBER_DOT; } ;
VAR : 'VAR' { declarations = true; } ;
VAR_ACCESS : 'VAR_ACCESS' { declarations = true; } ;
VAR_EXTERNAL : 'VAR_EXTERNAL' { declarations = true; } ;
VAR_GLOBAL : 'VAR_GLOBAL' { declarations = true; } ;
VAR_INPUT : 'VAR_INPUT' { declarations = true; } ;
VAR_IN_OUT : 'VAR_IN_OUT' { declarations = true; } ;
VAR_OUTPUT : 'VAR_OUTPUT' { declarations = true; } ;
VAR_TEMP : 'VAR_TEMP' { declarations = true; } ;
END_VAR : 'END_VAR' { declarations = false; } ;
TYPE : 'TYPE' { declarations = true; } ;
END_TYPE : 'END_TYPE' { declarations = false; } ;
STRUCT : 'STRUCT' ;
END_STRUCT : 'END_STRUCT' ;
ARRAY : 'ARRAY' ;
AT : 'AT' ;
BY : 'BY' ;
OF : 'OF' ;
DO : 'DO' ;
TO : 'TO' ;
READ_ONLY : 'READ_ONLY' ;
READ_WRITE : 'READ_WRITE' ;
RETAIN : 'RETAIN' ;
NON_RETAIN : 'NON_RETAIN' ;
CONSTANT : 'CONSTANT' ;
LD : 'LD' ;
LDN : 'LDN' ;
ST : 'ST' ;
STN : 'STN' ;
S : 'S' ;
R : 'R' ;
ANDN : 'ANDN' ;
ORN : 'ORN' ;
XORN : 'XORN' ;
ADD : 'ADD' ;
SUB : 'SUB' ;
MUL : 'MUL' ;
DIV : 'DIV' ;
GT : 'GT' ;
GE : 'GE' ;
EQ : 'EQ' ;
NE : 'NE' ;
LE : 'LE' ;
LT : 'LT' ;
JMP : 'JMP' ;
JMPC : 'JMPC' ;
JMPN : 'JMPN' ;
JMPNC : 'JMPNC' ;
JMPCN : 'JMPCN' ;
CAL : 'CAL' ;
CALC : 'CALC' ;
CALN : 'CALN' ;
CALNC : 'CALNC' ;
CALCN : 'CALCN' ;
RET : 'RET' ;
RETC : 'RETC' ;
RETN : 'RETN' ;
RETNC : 'RETNC' ;
RETCN : 'RETCN' ;
CD : 'CD' ;
CLK : 'CLK' ;
CU : 'CU' ;
IN : 'IN' ;
PT : 'PT' ;
PV : 'PV' ;
R1 : 'R1' ;
S1 : 'S1' ;

PRAGMA : '{' ( options { greedy = false; } : . )* '}' { $channel = HIDDEN; } ;
COMMENT_IEC : '(*' ( options { greedy = false; } : . )* '*)' { $channel = HIDDEN; } ;
COMMENT_C : '/*' ( options { greedy = false; } : . )* '*/' { $channel = HIDDEN; } ;
COMMENT_SL : '//' ~( '\n' | '\r' )* { $channel = HIDDEN; } ;

LITERAL_BOOL : 'BOOL#'? ( 'TRUE' | 'FALSE' ) ;
LITERAL_STRING
  : 'WSTRING#'? '\'' ( '$' . | ~( '$' | '\'' ) )* '\''
  | '"' ( '$' . | ~( '$' | '"' ) )* '"'
  ;
/* a type prefix such as INT# or INT#- (the value follows as its own token), or Type#Value */
LITERAL_ENUM
  : ( 'REAL' | 'LREAL' | 'INT' | 'SINT' | 'DINT' | 'LINT' | 'UINT' | 'USINT' | 'UDINT' | 'ULINT'
    | 'BOOL' | 'BYTE' | 'WORD' | 'DWORD' | 'LWORD' ) HASH ( PLUS | MINUS )?
  | ID HASH ID { $type = LITERAL_ENUMERATED; }
  ;
LITERAL_DATE : ( 'D' | 'DATE' ) HASH NUMBER '-' NUMBER '-' NUMBER ;
LITERAL_TIME
  : ( 'T' | 'TIME' ) HASH
    ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'D' | 'd' ) )?
    ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'H' | 'h' ) )?
    ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'M' | 'm' ) )?
    ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'S' | 's' ) )?
    ( ( PLUS | MINUS )? NUMBER ( '.' NUMBER )? ( 'MS' | 'ms' ) )?
  ;
LITERAL_TIME_OF_DAY
  : ( 'TOD' | 'TIME_OF_DAY' ) HASH NUMBER ':' NUMBER ( ':' NUMBER ( '.' NUMBER )? )?
  ;
LITERAL_DATE_AND_TIME
  : ( 'DT' | 'DATE_AND_TIME' ) HASH NUMBER '-' NUMBER '-' NUMBER '-' NUMBER ':' NUMBER ( ':' NUMBER ( '.' NUMBER )? )?
  ;
/* directly represented variable, e.g. %IX0.0 or %QD0 */
LITERAL_MEMORY : '%' ( 'A'..'Z' )+ NUMBER ( '.' NUMBER )* ;
/* a number without fraction is an integer; 1..5 is a range */
LITERAL_REAL
  : NUMBER
    ( ( '.' DIGIT )=> '.' NUMBER EXPONENT?
    | { $type = LITERAL_INTEGER; }
    )
  ;
LITERAL_HEX : '16#' HEX_DIGIT ( HEX_DIGIT | '_' )* ;
LITERAL_OCTAL : '8#' '0'..'7' ( '0'..'7' | '_' )* ;
LITERAL_BINARY : '2#' ( '0' | '1' ) ( '0' | '1' | '_' )* ;

WS : ( ' ' | '\t' | '\f' )+ { $channel = HIDDEN; } ;
NL : ( '\r' '\n'? | '\n' ) { if (declarations) $channel = HIDDEN; } ;
ID : ( LETTER | '_' ) ( LETTER | DIGIT | '_' )* ;

fragment NUMBER : DIGIT ( DIGIT | '_' )* ;
fragment EXPONENT : ( 'E' | 'e' ) ( PLUS | MINUS )? DIGIT+ ;
fragment DIGIT : '0'..'9' ;
fragment HEX_DIGIT : '0'..'9' | 'A'..'F' | 'a'..'f' ;
fragment LETTER : 'A'..'Z' | 'a'..'z' ;
