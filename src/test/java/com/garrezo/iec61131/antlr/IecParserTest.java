/*
 * Parses the ST resource sample.st once into an ANTLR tree that all tests share. The tests check
 * its structure by token type with ParserTrees.shape and its texts at child paths with
 * ParserTrees.node. The expected strings fix the position of every child, which is where the
 * compiler reads them. Single expressions go through parseExpression. A faulty source checks that
 * syntax and lexical errors are gathered as messages with their lines, while the parse still
 * returns a tree.
 */
package com.garrezo.iec61131.antlr;

import static com.garrezo.iec61131.antlr.ParserTrees.node;
import static com.garrezo.iec61131.antlr.ParserTrees.shape;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.garrezo.iec61131.compiler.CompilerMessage;

class IecParserTest
{
	/**
	 * Set once in parseSample and only read afterwards; no test may change it, since the others
	 * read the same tree.
	 */
	private static CommonTree root;

	@BeforeAll
	static void parseSample() throws Exception
	{
		// The lexer and the parser keep separate message lists; both must be empty, or the shapes
		// checked below say nothing.
		IecLexer lexer = new IecLexer(ParserTrees.source("sample.st"));
		IecParser parser = new IecParser(new CommonTokenStream(lexer));
		root = (CommonTree) parser.parseIecRoot().getTree();
		assertTrue(lexer.getMessages().isEmpty(), lexer.getMessages().toString());
		assertTrue(parser.getMessages().isEmpty(), parser.getMessages().toString());
	}

	@Test
	void framesAndPouHeads()
	{
		// root 24 holds TYPE 140, FUNCTION 60, FUNCTION_BLOCK 61 and PROGRAM 112, without EOF
		assertEquals(24, root.getType());
		// Four children, one per top-level declaration in source order.
		assertEquals(4, root.getChildCount());
		assertEquals("140 60 61 112", node(root, 0).getType() + " " + node(root, 1).getType() + " "
				+ node(root, 2).getType() + " " + node(root, 3).getType());
		// name at child 0, FUNCTION return type ^(62 type) at child 1
		assertEquals("Twice", node(root, 1, 0).getText());
		assertEquals("62(35)", shape(node(root, 1, 1)));
		assertEquals("Main", node(root, 3, 0).getText());
	}

	@Test
	void typeDefinitions()
	{
		CommonTree types = node(root, 0);
		// ^(141 name spec [init]): enum 53, struct 133 (one VAR_DECL per name), array 6 with the
		// element type first, subrange 113, string 131
		assertEquals("141(69 53(69 69 69) 77(82))", shape(node(types, 0)));
		assertEquals("141(69 133(148(69 35 77(85)) 148(69 35 77(85))))", shape(node(types, 1)));
		// The path goes definition 1, its spec, each declaration, and then child 0, which holds
		// the field name.
		assertEquals("x y", node(types, 1, 1, 0, 0).getText() + " " + node(types, 1, 1, 1, 0).getText());
		assertEquals("141(69 6(35 85 85 85 85))", shape(node(types, 2)));
		// The children after the element type hold the bounds as text; here -1 is a single literal
		// node, not a sign over a number.
		assertEquals("1 3 -1 0", node(types, 2, 1, 1).getText() + " " + node(types, 2, 1, 2).getText() + " "
				+ node(types, 2, 1, 3).getText() + " " + node(types, 2, 1, 4).getText());
		assertEquals("141(69 113(35 77(85) 77(85)))", shape(node(types, 3)));
		assertEquals("141(69 131(132 85))", shape(node(types, 4)));
		// The string length is child 1 of the string node, after the marker token.
		assertEquals("12", node(types, 4, 1, 1).getText());
	}

	@Test
	void variableBlocks()
	{
		// input with BOOL R_EDGE, then a RETAIN block: the attribute is the first child
		assertEquals("151(148(69 14(124)))", shape(node(root, 2, 1)));
		assertEquals("145(120 148(69 35 77(93)))", shape(node(root, 2, 3)));
		CommonTree vars = node(root, 3, 1);
		// i, n : INT := 0 gives two declarations with their own init value
		assertEquals("148(69 35 77(85))", shape(node(vars, 0)));
		assertEquals("148(69 35 77(85))", shape(node(vars, 1)));
		assertEquals("n", node(vars, 1, 0).getText());
		// AT location ^(147 AT address) after the type, the address at child 1
		assertEquals("148(69 14 147(11 86))", shape(node(vars, 2)));
		// Path 2, 2, 1 goes declaration 2, then the location node, then the address, whose text
		// keeps its % prefix.
		assertEquals("%QX0.1", node(vars, 2, 2, 1).getText());
		assertEquals("148(69 35 77(94))", shape(node(vars, 3)));
		assertEquals("148(69 35 77(80))", shape(node(vars, 4)));
		assertEquals("148(69 35 77(81))", shape(node(vars, 5)));
		assertEquals("148(69 69 77(82))", shape(node(vars, 6)));
		assertEquals("148(69 69 134(135(69 77(85)) 135(69 97(77(85)))))", shape(node(vars, 7)));
		// [2(5), 7, -1, 0]: the repeat count follows the value as ^(77 85)
		assertEquals("148(69 69 7(8(77(85) 77(85)) 8(77(85)) 8(97(77(85))) 8(77(85))))", shape(node(vars, 8)));
		assertEquals("148(69 35 77(91))", shape(node(vars, 10)));
		assertEquals("148(69 35 77(84))", shape(node(vars, 11)));
		// INT#-5: the value, then the prefix
		assertEquals("145(26 148(69 35 77(85 83)))", shape(node(root, 3, 2)));
		// Path 1, 2, 1 reaches the literal's second token; its text is the type prefix together
		// with the sign.
		assertEquals("INT#-", node(root, 3, 2, 1, 2, 1).getText());
	}

	@Test
	void statements()
	{
		CommonTree fb = node(root, 2);
		// IF keeps ELSIF 39 and ELSE 38 as markers in one flat child list
		assertEquals("130(70(154(69) 130(9(154(69) 107(154(69) 77(85)))) 39 65(154(69) 77(85)) "
				+ "130(9(154(69) 77(85))) 38 130(121)))", shape(node(fb, 4)));
		CommonTree main = node(root, 3);
		// informal call 71 with positional arguments, formal call 59 with ^(9 name value)
		assertEquals("130(9(154(69) 107(71(69 154(69)) 98(59(69 9(69 77(85))) 77(85)))))", shape(node(main, 3)));
		// A formal call keeps each named argument as its own child; the two argument nodes here
		// differ in type, 9 and 10.
		assertEquals("130(59(69 9(69 154(69)) 10(69 154(69))))", shape(node(main, 4)));
		// CASE: label lists 17 (COMMA 19 between items, a range as two values), then their statements
		assertEquals("130(16(154(69) 17(77(85) 19 77(85) 77(85)) 130(9(154(69) 77(85))) 17(97(77(85))) "
				+ "130(125) 38 130(9(154(69) 77(85)))))", shape(node(main, 5)));
		// FOR variable, begin, end, BY marker 15 and step, body; EXIT below FOR
		assertEquals("130(58(154(69) 77(85) 77(85) 15 77(85) 130(70(54(154(69) 77(85)) 130(55))) "
				+ "130(9(154(69 155(98(154(69) 77(85)))) 154(69 156(69))))))", shape(node(main, 6)));
		assertEquals("130(158(5(75(154(69) 77(85)) 101(154(69))) 130(9(154(69) 129(154(69) 108(77(85) 77(85)))))))",
				shape(node(main, 7)));
		// REPEAT puts the UNTIL condition first
		assertEquals("130(118(105(74(154(69) 77(85)) 161(102(154(69) 77(85)) 154(69))) 130(9(154(69) 97(154(69) 77(85))))))",
				shape(node(main, 8)));
	}

	@Test
	void expressionTextsAndArrayIndexes() throws Exception
	{
		// In an expression, a leading minus becomes a unary node over the literal, whereas an
		// array bound keeps -1 as one literal.
		assertEquals("97(77(85))", shape(parseExpression("-5")));
		// The typed literal keeps its prefix as the literal's second child, and the member access
		// is nested under the variable reference.
		assertEquals("107(154(69 156(69)) 77(85 83))", shape(parseExpression("a.b + REAL#2")));
		// ArrayReference.parseIndex reads "[i,j]" as one VAR_REF_ARRAY 155
		assertEquals("155(154(69) 107(154(69) 77(85)))", shape(parseExpression("[i, j + 1]")));
	}

	@Test
	void syntaxErrorsAreReportedWithTheirLine() throws Exception
	{
		IecLexer lexer = new IecLexer(new ANTLRStringStream("PROGRAM P\n  x := 1 +;\n  y := 2 @ 3;\nEND_PROGRAM\n"));
		IecParser parser = new IecParser(new CommonTokenStream(lexer));
		CommonTree tree = (CommonTree) parser.parseIecRoot().getTree();
		List<CompilerMessage> syntax = parser.getMessages();
		List<CompilerMessage> lexical = lexer.getMessages();
		// Only the first syntax message is checked; its line must be the line of the broken
		// expression.
		assertEquals(2, syntax.get(0).getLine());
		assertEquals(1, lexical.size());
		assertEquals(3, lexical.get(0).getLine());
		// the failed expression leaves an error node (type 0) that ParsingCompiler looks for
		assertEquals(0, node(tree, 0, 1, 0, 1, 1).getType());
	}

	private static CommonTree parseExpression(String text) throws Exception
	{
		// Starts at the expression rule, so no POU frame is needed. Errors are read here through
		// getSyntaxErrors and getLexErrors, not through the message lists.
		IecLexer lexer = new IecLexer(new ANTLRStringStream(text));
		IecParser parser = new IecParser(new CommonTokenStream(lexer));
		CommonTree tree = (CommonTree) parser.parseExpression().getTree();
		assertTrue(parser.getSyntaxErrors().isEmpty() && lexer.getLexErrors().isEmpty(), parser.getSyntaxErrors().toString());
		return tree;
	}
}
