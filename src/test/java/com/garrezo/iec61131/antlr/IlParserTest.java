/*
 * Parses the IL resource sample.il and checks, in order, the shape of every instruction in its one
 * function block, after three leading children. It also checks that a wrong operand count is
 * reported on its line. A third test checks that the IL token list extends the ST one without
 * changing any shared number.
 */
package com.garrezo.iec61131.antlr;

import static com.garrezo.iec61131.antlr.ParserTrees.node;
import static com.garrezo.iec61131.antlr.ParserTrees.shape;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.junit.jupiter.api.Test;

class IlParserTest
{
	@Test
	void instructionList() throws Exception
	{
		IlLexer lexer = new IlLexer(ParserTrees.source("sample.il"));
		IlParser parser = new IlParser(new CommonTokenStream(lexer));
		CommonTree root = (CommonTree) parser.parseIlRoot().getTree();
		assertTrue(lexer.getMessages().isEmpty() && parser.getMessages().isEmpty(), parser.getMessages().toString());

		CommonTree fb = node(root, 0);
		// Root and POU types match the ST parser's, 24 and 61, as the two vocabularies share those
		// numbers.
		assertEquals("24 61", root.getType() + " " + fb.getType());
		// declarations span lines as in ST; IN is a name here, an operator below
		assertEquals("151(148(69 14))", shape(node(fb, 1)));
		assertEquals("IN", node(fb, 1, 0, 0).getText());
		String[] expected = {
				"178(186 154(69))", // LD IN
				"178(163 154(69))", // ANDN q
				"178(207 154(69))", // ST q
				"178(205 154(69))", // S q
				"178(198 154(69))", // R q
				"178(186 154(69))", // LD count
				"178(162 77(85))", // ADD 1
				"178(191 77(85))", // MUL 2
				"178(209 97(77(85)))", // SUB -3
				"178(172 77(85 189))", // DIV INT#4
				// a function invocation loads f(accumulator, operands...)
				"178(186 71(69 77(85) 77(85)))", // LIMIT 0, 100
				"178(186 71(69))", // ABS
				"178(207 154(69))", // ST count
				"178(177 77(85))", // GT 10
				"178(182 69)", // JMPC done: the label is a bare ID
				"178(186 154(69))", // LD count
				"178(192 77(85))", // NE 3
				// AND( q / OR IN / ): the list, then the implied load of q
				"178(5 179(178(105 154(69))) 178(186 154(69)))",
				"178(164 59(69 9(69 154(69)) 9(69 77(93))))", // CAL tmr(IN := q, PT := T#500ms)
				"178(165 59(69))", // CALC tmr
				"178(69 186 154(69 156(69)))", // done: / LD tmr.Q
				"178(200)" }; // RET
		// Three children come before the instructions; one instruction too many or too few fails
		// here, before the loop.
		assertEquals(3 + expected.length, fb.getChildCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], shape(node(fb, 3 + i)), "instruction " + i);
		// Instruction 20 is the labelled LD; its first child holds the label text.
		assertEquals("done", node(fb, 3 + 20, 0).getText());
	}

	@Test
	void syntaxErrorsAreReportedWithTheirLine() throws Exception
	{
		IlLexer lexer = new IlLexer(new ANTLRStringStream("PROGRAM P\n  LD 1\n  ADD 1 2\nEND_PROGRAM\n"));
		IlParser parser = new IlParser(new CommonTokenStream(lexer));
		parser.parseIlRoot();
		assertEquals(3, parser.getMessages().get(0).getLine());
	}

	@Test
	void vocabulariesAreDenseAndIlOnlyTokensFollowTheIecOnes()
	{
		// types 4..161 are shared with the same names; IL adds 162..210 and nothing else
		String[] iec = IecParser.tokenNames;
		String[] il = IlParser.tokenNames;
		// 162 names cover types 0 to 161, and 211 names cover types up to 210.
		assertEquals(162, iec.length);
		assertEquals(211, il.length);
		// Types 0 to 3 are entries that ANTLR reserves, so the comparison starts at 4.
		for (int type = 4; type < iec.length; type++)
			assertEquals(iec[type], il[type]);
	}
}
