/*
 * Parser for IEC 61131-3 Instruction List sources. Frames and declarations build the same trees
 * as IecParser (the rules are copied from there); a POU body is a list of instructions, one per
 * line, each ^(IL_STATEMENT [label] OPERATOR [operand | jump label] [nested]):
 *  - a label (an ID) comes first; a label on a line of its own belongs to the next instruction
 *  - the operator token type alone tells the N (negated) and C (conditional) variants apart
 *  - operands are ^(VAR_REF ..) or ^(LITERAL ..); a jump label is a bare ID; CAL has a call node
 *  - OP( operand NL instructions ) gives OP ^(IL_STATEMENTS IL_STATEMENT*) ^(IL_STATEMENT LD operand)
 *  - a function invocation f [operand, ...] loads the result of f(accumulator, operand, ...):
 *    LD ^(INFORMAL_CALL f operand*)
 */
parser grammar IlParser;

options {
  tokenVocab = IlVocab;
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

  /** Errors are collected with their position instead of being printed. */
  @Override
  public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
    messages.add(new CompilerMessage(getErrorMessage(e, tokenNames), sourceUri, e.line, e.charPositionInLine));
  }

  /** Parses a whole source file. */
  public IlParseResult parseIlRoot() throws RecognitionException {
    IlParseResult result = new IlParseResult();
    result.tree = ilRoot().getTree();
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
      single.insertChild(0, names.get(i));
      adaptor.addChild(list, single);
    }
    return list;
  }
}

ilRoot
  : NL* ( frame NL* )* EOF -> ^(COMPILATION_UNIT frame*)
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
  : FUNCTION^ ID functionReturn NL!* ( declarationBlock NL!* )* instruction* END_FUNCTION!
  | FUNCTION_BLOCK^ ID NL!* ( declarationBlock NL!* )* instruction* END_FUNCTION_BLOCK!
  | PROGRAM^ ID NL!* ( declarationBlock NL!* )* instruction* END_PROGRAM!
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
  : names+=name ( COMMA names+=name )* varDeclarationTail -> { eachName($names, $varDeclarationTail.tree) }
  | varLocation COLON typeSpec ( ASSIGN initValue )? SEMICOLON -> ^(VAR_DECL typeSpec varLocation initValue?)
  ;

varDeclarationTail
  : varLocation? COLON typeSpec ( ASSIGN initValue )? ( READ_ONLY | READ_WRITE )? SEMICOLON
    -> ^(VAR_DECL typeSpec varLocation? initValue? READ_ONLY? READ_WRITE?)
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
  | constant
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
  : name ASSIGN initValue -> ^(STRUCT_INIT_ELEMENT name initValue)
  ;

instruction
  : ( name COLON NL* )? operation NL+ -> ^(IL_STATEMENT name? operation)
  ;

operation
  : ( LD | LDN | ST | STN | S | R | S1 | R1 | CLK | CU | CD | PV | IN | PT | NOT ) operand?
  | expressionOperator operand?
  | expressionOperator LPAREN operand? NL+ instruction* RPAREN
    -> expressionOperator ^(IL_STATEMENTS instruction*) ^(IL_STATEMENT LD[$LPAREN, "LD"] operand)?
  | ( JMP | JMPC | JMPCN | JMPN | JMPNC ) name
  | ( CAL | CALC | CALCN | CALN | CALNC ) callOperand
  | RET | RETC | RETCN | RETN | RETNC
  | ID ( operand ( COMMA operand )* )? -> LD[$ID, "LD"] ^(INFORMAL_CALL ID operand*)
  ;

expressionOperator
  : AND | ANDN | OR | ORN | XOR | XORN | ADD | SUB | MUL | DIV | MOD | GT | GE | EQ | NE | LE | LT
  ;

operand
  : constant
  | variable
  ;

/* CAL fb, CAL fb(IN := x, PT := t) or CAL fb(x, t): always a call node */
callOperand
  : name LPAREN NL* formalArgument ( COMMA NL* formalArgument )* NL* RPAREN -> ^(FORMAL_CALL name formalArgument+)
  | name LPAREN NL* ( operand NL* ( COMMA NL* operand NL* )* )? RPAREN -> ^(INFORMAL_CALL name operand*)
  | name -> ^(FORMAL_CALL name)
  ;

formalArgument
  : name ASSIGN^ operand
  | name ASSIGN_OUT^ variable
  ;

constant
  : MINUS^ literal
  | literal
  ;

literal
  : literalValue -> ^(LITERAL literalValue)
  | LITERAL_ENUM literalValue -> ^(LITERAL literalValue LITERAL_ENUM)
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

variable
  : name variableFragment* -> ^(VAR_REF name variableFragment*)
  | LITERAL_MEMORY -> ^(VAR_REF LITERAL_MEMORY)
  ;

variableFragment
  : LEFT_SQUARE operand ( COMMA operand )* RIGHT_SQUARE -> ^(VAR_REF_ARRAY operand+)
  | MEMBER_DOT name -> ^(VAR_REF_FIELD name)
  ;

/* IL operators that are also usual names of variables and FB inputs become an ID here */
name
  : ID
  | n=( IN | PT | CD | CU | CLK | PV | R | S | R1 | S1 ) -> ID[$n]
  ;
