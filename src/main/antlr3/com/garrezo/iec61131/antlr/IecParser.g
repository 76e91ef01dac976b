/*
 * Parser for IEC 61131-3 Structured Text sources; builds the trees read by ParsingCompiler, the
 * POU, declaration, type, statement and expression classes.
 *
 * Tree shapes (numbers are the pinned token types of imports/IecVocab.tokens):
 *  - root ^(COMPILATION_UNIT frame*), frames are POUs, TYPE blocks and CONFIGURATION (content dropped)
 *  - POU ^(FUNCTION|FUNCTION_BLOCK|PROGRAM name [^(FUNCTION_RETURN type)] block* STATEMENT*)
 *  - VAR blocks ^(VAR.. [RETAIN|CONSTANT|NON_RETAIN] VAR_DECL*), one VAR_DECL per declared name
 *  - every statement ^(STATEMENT head); IF/CASE/FOR/REPEAT keep their parts as a flat child list
 *  - binary operators are roots; variables ^(VAR_REF name fragment*); literals ^(LITERAL value [prefix])
 */
parser grammar IecParser;

options {
  tokenVocab = IecVocab;
  output = AST;
  ASTLabelType = CommonTree;
}

@header {
package com.garrezo.iec61131.antlr;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import com.garrezo.iec61131.compiler.CompilerMessage;
}

@members {
  /** syntax errors, in the order they were found */
  private final List<CompilerMessage> messages = new ArrayList<CompilerMessage>();

  /** file given to the messages; null until set */
  private URI sourceUri;

  public void setSourceUri(URI sourceUri) {
    this.sourceUri = sourceUri;
  }

  public List<CompilerMessage> getMessages() {
    return messages;
  }

  public List<CompilerMessage> getErrors() {
    return messages;
  }

  public List<CompilerMessage> getSyntaxErrors() {
    return messages;
  }

  /** Errors are collected with their position instead of being printed. */
  @Override
  public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
    messages.add(new CompilerMessage(getErrorMessage(e, tokenNames), sourceUri, e.line, e.charPositionInLine));
  }

  /** Parses a whole source file. */
  public IecParseResult parseIecRoot() throws RecognitionException {
    IecParseResult result = new IecParseResult();
    result.tree = compilationUnit().getTree();
    return result;
  }

  /**
   * Gives each name its own VAR_DECL: the name goes first, followed by a copy of the type and
   * options the names share.
   */
  private Object eachName(List<Object> names, CommonTree declaration) {
    Object list = adaptor.nil();
    for (int i = 0; i < names.size(); i++) {
      CommonTree single = (i == names.size() - 1) ? declaration : (CommonTree) adaptor.dupTree(declaration);
      single.insertChild(0, adaptor.create((Token) names.get(i)));
      adaptor.addChild(list, single);
    }
    return list;
  }
}

compilationUnit
  : frame* EOF -> ^(COMPILATION_UNIT frame*)
  ;

frame
  : pou
  | typeBlock
  | configuration
  ;

/* only the name is kept: configurations are not compiled */
configuration
  : CONFIGURATION^ ID ( ~END_CONFIGURATION! )* END_CONFIGURATION!
  ;

pou
  : FUNCTION^ ID functionReturn declarationBlock* statement* END_FUNCTION!
  | FUNCTION_BLOCK^ ID declarationBlock* statement* END_FUNCTION_BLOCK!
  | PROGRAM^ ID declarationBlock* statement* END_PROGRAM!
  ;

functionReturn
  : COLON typeSpec -> ^(FUNCTION_RETURN typeSpec)
  ;

declarationBlock
  : varBlock
  | typeBlock
  ;

varBlock
  : ( VAR^ | VAR_INPUT^ | VAR_OUTPUT^ | VAR_IN_OUT^ | VAR_EXTERNAL^ | VAR_GLOBAL^ | VAR_TEMP^ | VAR_ACCESS^ )
    ( RETAIN | CONSTANT | NON_RETAIN )? varDeclaration* END_VAR!
  ;

varDeclaration
  : names+=ID ( COMMA names+=ID )* varDeclarationTail -> { eachName($names, $varDeclarationTail.tree) }
  | varLocation COLON typeSpec ( ASSIGN initValue )? SEMICOLON -> ^(VAR_DECL typeSpec varLocation initValue?)
  ;

varDeclarationTail
  : varLocation? COLON ( REFERENCE TO )? typeSpec ( ASSIGN initValue )? ( READ_ONLY | READ_WRITE )? SEMICOLON
    -> ^(VAR_DECL REFERENCE? typeSpec varLocation? initValue? READ_ONLY? READ_WRITE?)
  ;

varLocation
  : AT LITERAL_MEMORY -> ^(VAR_AT AT LITERAL_MEMORY)
  ;

typeBlock
  : TYPE^ typeDeclaration+ END_TYPE!
  ;

typeDeclaration
  : ID COLON typeSpec ( ASSIGN initValue )? SEMICOLON -> ^(TYPE_DEF ID typeSpec initValue?)
  ;

typeSpec
  : BOOL^ ( R_EDGE | F_EDGE )?
  | ELEMTYPE_EB ( LPAREN lo=constant RANGE hi=constant RPAREN )?
    -> { $lo.tree != null }? ^(RANGE ELEMTYPE_EB $lo $hi)
    -> ELEMTYPE_EB
  | STRING_WSTRING ( LPAREN LITERAL_INTEGER RPAREN )? -> ^(STRING_TYPE STRING_WSTRING LITERAL_INTEGER?)
  | ID
  | ARRAY LEFT_SQUARE arrayRange ( COMMA arrayRange )* RIGHT_SQUARE OF typeSpec -> ^(ARRAY typeSpec arrayRange+)
  | STRUCT^ varDeclaration+ END_STRUCT!
  | LPAREN ID ( COMMA ID )* RPAREN -> ^(ENUM ID+)
  ;

/* the bounds stay single tokens, a negative bound included */
arrayRange
  : arrayBound RANGE! arrayBound
  ;

arrayBound
  : LITERAL_INTEGER
  | MINUS LITERAL_INTEGER -> LITERAL_INTEGER[$LITERAL_INTEGER, "-" + $LITERAL_INTEGER.text]
  ;

initValue
  : structInit
  | arrayInit
  | expression
  ;

/* [1, 2, 3(0)]: a repeat count is kept as ^(LITERAL count) after the value */
arrayInit
  : LEFT_SQUARE arrayInitElement ( COMMA arrayInitElement )* RIGHT_SQUARE -> ^(ARRAY_INIT arrayInitElement+)
  ;

arrayInitElement
  : LITERAL_INTEGER LPAREN initValue RPAREN -> ^(ARRAY_INIT_ELEMENT initValue ^(LITERAL LITERAL_INTEGER))
  | initValue -> ^(ARRAY_INIT_ELEMENT initValue)
  ;

structInit
  : LPAREN structInitElement ( COMMA structInitElement )* RPAREN -> ^(STRUCT_INIT structInitElement+)
  ;

structInitElement
  : ID ASSIGN initValue -> ^(STRUCT_INIT_ELEMENT ID initValue)
  ;

statement
  : statementHead -> ^(STATEMENT statementHead)
  ;

statementHead
  : variable ( ASSIGN^ | REF_ASSIGN^ ) expression SEMICOLON!
  | call SEMICOLON!
  | IF^ expression THEN! statement* ( ELSIF expression THEN! statement* )* ( ELSE statement* )? END_IF! SEMICOLON!
  | CASE^ expression OF! caseElement+ ( ELSE statement* )? END_CASE! SEMICOLON!
  | FOR^ controlVariable ASSIGN! expression TO! expression ( BY expression )? DO! statement* END_FOR! SEMICOLON!
  | WHILE^ expression DO! statement* END_WHILE! SEMICOLON!
  | REPEAT statement* UNTIL expression END_REPEAT SEMICOLON -> ^(REPEAT expression statement*)
  | EXIT SEMICOLON!
  | RETURN SEMICOLON!
  | SEMICOLON
  ;

caseElement
  : caseLabels COLON statement* -> ^(CASE_LIST caseLabels) statement*
  ;

/* the items stay separated by COMMA; a range lo..hi is two values in one item */
caseLabels
  : caseValue ( RANGE! caseValue )? ( COMMA caseValue ( RANGE! caseValue )? )*
  ;

caseValue
  : constant
  | ID -> ^(LITERAL ID)
  ;

controlVariable
  : ID -> ^(VAR_REF ID)
  ;

constant
  : MINUS^ literal
  | literal
  ;

/* an expression text, or an array index list [i, j] */
parseExpression
  : expression EOF!
  | LEFT_SQUARE expression ( COMMA expression )* RIGHT_SQUARE EOF -> ^(VAR_REF_ARRAY expression+)
  ;

expression
  : xor_expression ( ( OR^ | BIT_OR^ ) xor_expression )*
  ;

xor_expression
  : and_expression ( XOR^ and_expression )*
  ;

and_expression
  : comparison ( ( AND^ | BIT_AND^ ) comparison )*
  ;

comparison
  : equ_expression ( ( EQUALS^ | NOT_EQUAL^ ) equ_expression )*
  ;

equ_expression
  : add_expression ( ( LESS_THAN^ | GREATER_THAN^ | LESS_EQUAL^ | GREATER_EQUAL^ ) add_expression )*
  ;

add_expression
  : term_expression ( ( PLUS^ | MINUS^ ) term_expression )*
  ;

term_expression
  : power_expression ( ( STAR^ | SLASH^ | MOD^ ) power_expression )*
  ;

power_expression
  : unary_expression ( POWER^ unary_expression )*
  ;

unary_expression
  : ( MINUS^ | PLUS^ | NOT^ ) unary_expression
  | primary_expression
  ;

primary_expression
  : LPAREN! expression RPAREN!
  | literal
  | call
  | variable
  ;

literal
  : literalValue -> ^(LITERAL literalValue)
  | LITERAL_ENUM_CAST literalValue -> ^(LITERAL literalValue LITERAL_ENUM_CAST)
  | LITERAL_ENUMERATED -> ^(LITERAL LITERAL_ENUMERATED)
  ;

literalValue
  : LITERAL_INTEGER
  | LITERAL_REAL
  | LITERAL_HEX
  | LITERAL_OCTAL
  | LITERAL_BINARY
  | LITERAL_BOOL
  | LITERAL_STRING
  | LITERAL_TIME
  | LITERAL_DATE
  | LITERAL_TIME_OF_DAY
  | LITERAL_DATE_AND_TIME
  ;

/* named arguments make a FORMAL_CALL, positional ones an INFORMAL_CALL */
call
  : ID LPAREN formalArgument ( COMMA formalArgument )* RPAREN -> ^(FORMAL_CALL ID formalArgument+)
  | ID LPAREN ( expression ( COMMA expression )* )? RPAREN -> ^(INFORMAL_CALL ID expression*)
  ;

formalArgument
  : ID ASSIGN^ expression
  | ID ASSIGN_OUT^ variable
  ;

variable
  : ID variableFragment* -> ^(VAR_REF ID variableFragment*)
  | LITERAL_MEMORY -> ^(VAR_REF LITERAL_MEMORY)
  ;

variableFragment
  : LEFT_SQUARE expression ( COMMA expression )* RIGHT_SQUARE -> ^(VAR_REF_ARRAY expression+)
  | MEMBER_DOT ID -> ^(VAR_REF_FIELD ID)
  ;
