/*
 * Debug helpers for ANTLR CommonTree parse trees. printTree recurses through printNode, labelling
 * each node with a name that tokenTypeName finds by reflecting over the IecParser and IlParser int
 * constants and keeps in a static cache. treeToString gives a one-line form, while tokenPosition
 * and sourceUri recover where a tree came from through its tokens. printPou and printTypeSpec
 * build reader stream, lexer, token stream and parser over a string, then pass the rule's return
 * scope to printParseResult.
 */
package com.garrezo.iec61131.antlr;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

import com.garrezo.util.StringUtils;

/** 
 * Helpers to print and inspect ANTLR trees, with a few parse samples.
 */
public class TreeUtils {
	/**
	 * Holds every name tokenTypeName computes, fallback and error text included, so reflection
	 * runs once per type.
	 */
	private static HashMap<Integer, String> tokenNameCache = new HashMap<Integer, String>();

	/**
	 * maxDepth counts levels below the root: 1 prints the root and its children, since printNode
	 * stops only once depth exceeds maxDepth.
	 */
	public static void printTree(CommonTree tree, int maxDepth) {
		if (maxDepth <= 0) // any neg or zero: all levels
			maxDepth = Integer.MAX_VALUE;
		printNode(tree, maxDepth, 0, 0);
}

	/**
	 * Never returns null: a null tree or a leaf gives the immutable empty list, otherwise the
	 * child list cast unchecked.
	 */
	public static List<CommonTree> childrenOf(CommonTree t) {
		if (t == null)
			return Collections.emptyList();
		final List<CommonTree> ch = (List<CommonTree>) t.getChildren();
		return (ch == null) ? Collections.<CommonTree> emptyList() : ch;
	}

	/**
	 * Prints indent, text, type name, token index (or - without a token) and child count; a null
	 * node prints a marker instead of failing.
	 */
	private static void printNode(CommonTree tree, int maxDepth, int indentLevel, int depth) {
		if (tree == null) {
			System.out.println(" NULL tree!!");
			return;
		}

		String indent = StringUtils.indent(indentLevel);
		String firstTk = tree.getText();
		if (firstTk == null)
			firstTk = "NULL!";
		// Line breaks become N so each node stays on one output line.
		firstTk = firstTk.replaceAll("[\n\r]", "N");

		String tokenName = tokenTypeName(tree.getType());
		String tkIdx = (tree.getToken() == null) ? "-" : "" + tree.getToken().getTokenIndex();

		System.out.println(MessageFormat.format("{0}{1} ({2}) [{3} ; {4}]", indent, firstTk, tokenName,
				tkIdx, tree.getChildCount()));
		depth++;
		indentLevel++;
		if (depth > maxDepth)
			return;
		for (int i = 0; i < tree.getChildCount(); i++) {
			CommonTree child = (CommonTree) tree.getChild(i);
			printNode(child, maxDepth, indentLevel, depth);
		}
	}

	/**
	 * Matches public int fields declared on IecParser itself, joining several matches with spaces;
	 * IlParser is searched only if IecParser gives none.
	 */
	private static String tokenTypeName(Integer type) {
		if (!tokenNameCache.containsKey(type)) {
			String name = "";
			try {
				final Class<?> iec = IecParser.class;
				for (Field f : iec.getFields()) {
					if (f.getType() != int.class)
						continue;
					// Any reflection exception ends the search for this type and goes to the
					// catch.
					int fv = f.getInt(null);
					if (fv == type && f.getDeclaringClass() == iec)
						name += f.getName() + " ";
				}
				if (name.length() == 0) {
					final Class<?> il = IlParser.class;
					for (Field f : il.getFields()) {
						if (f.getType() != int.class)
							continue;
						int fv = f.getInt(null);
						if (fv == type && f.getDeclaringClass() == il)
							name += f.getName() + " ";
					}
				}
			} catch (Exception e) {
				// The error text is cached with the name, so the failure is not retried.
				name += " ERROR" + e.getMessage();
			}

			name = name.trim();
			if (name.length() == 0) {
				// With no match the number is shown, so type 42 becomes 42??.
				name = type + "??";
			}
			tokenNameCache.put(type, name);

		}
		return tokenNameCache.get(type);
	}

	/**
	 * Type number and text, then each child in parentheses: type 5 text a with child type 6 text b
	 * gives 5 a(6 b).
	 */
	public static String treeToString(CommonTree tree) {
		if (tree == null)
			return "";
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(tree.getType()).append(" ").append(tree.getText());

			for (int i = 0; i < tree.getChildCount(); i++) {
				CommonTree child = (CommonTree) tree.getChild(i);
				sb.append("(").append(treeToString(child)).append(")");
			}
			return sb.toString();

		} catch (Exception e) {
			// An exception replaces this subtree's whole output with ERROR.
			return "ERROR";
		}

	}

	/** find line and column of the first token with a known line, searching children depth first */
	public static int[] tokenPosition(CommonTree tree) {
		if (tree == null)
			return null;
		int line = (tree.getToken() == null) ? 0 : tree.getToken().getLine();
		if (line > 0)
			return new int[] { line, tree.getToken().getCharPositionInLine() };
        if (tree.getChildCount() == 0)
            return null;
		// Pre-order search: the first child subtree holding a positioned token wins; null if none
		// does.
		for (CommonTree child : childrenOf(tree)) {
			int[] loc = tokenPosition(child);
			if (loc != null)
				return loc;
		}
		return null;
	}

	/** find the token source, if source is URI based, return it. */
	public static URI sourceUri(CommonTree tree) {
		if (tree == null)
			return null;
		final Token token = tree.getToken();
		if (token == null)
			return null;
		// Only a UriCharStream carries a URI; the string samples here use a plain
		// ANTLRReaderStream, so their trees give null.
		final CharStream is = token.getInputStream();
		if (is instanceof UriCharStream)
			return ((UriCharStream) is).getUri();
		return null;
	}

	public static void printTypeSpec(String code) throws IOException, RecognitionException {
        System.out.println(MessageFormat.format("====== parsing TypeSpec [{0}] ========================", code));
		ANTLRReaderStream input = new ANTLRReaderStream(new StringReader(code));
		IecLexer lexer = new IecLexer(input);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		IecParser parser = new IecParser(tokens);
		// An IOException or RecognitionException from the stream or rule reaches the caller.
		ParserRuleReturnScope ret = parser.typeSpec();
		printParseResult(ret, lexer, parser);
	}

	public static void printPou(String code) throws IOException, RecognitionException {
        System.out.println(MessageFormat.format("====== parsing POU [{0}] ========================", code));
		ANTLRReaderStream input = new ANTLRReaderStream(new StringReader(code));
		IecLexer lexer = new IecLexer(input);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		IecParser parser = new IecParser(tokens);
		ParserRuleReturnScope ret = parser.pou();
		printParseResult(ret, lexer, parser);
	}

	private static void printParseResult(ParserRuleReturnScope ret, IecLexer lexer, IecParser parser) {
		CommonTree tree = (CommonTree) ret.getTree();
		// Either error list triggers the message, which shows the parser's list.
		if (!parser.getErrors().isEmpty() || !lexer.getErrors().isEmpty())
			System.err.println("errors " + parser.getErrors());
		System.out.println("==class: " + ret.getClass());
		// 0 prints every level.
		printTree(tree, 0);
	}

	/**
	 * A multi-line PROGRAM with a leading block comment, a VAR section, calls and a line starting
	 * with //.
	 */
	private static void runTimerSample() throws IOException, RecognitionException {
		final String gva = "(* sleeps 615 secs *)\n" +
				"PROGRAM T1020 \n" +
				"   VAR \n" +
				"\n" +
				"   dt1,dt2:DT;\n" +
				"   t1,t2 : TIME;\n" +
				"   s1,s2 : STRING(2);\n" +
				"   r1,r2  : LREAL;\n" +
				"   f1,f2 : REAL;\n" +
				"   d1 : DINT;\n" +
				"   cont : INT;\n" +
				"  END_VAR\n" +
				"   cont := cont +1;\n" +
				"   dt1 := _GEB_NOW_TIMESTAMP(1);\n" +
				"   _GEB_SLEEP_MSECS_(615);\n" +
				"   t1 := _GEB_ELAPSED_TIME(dt1);\n" +
				"   r1 := TIME_TO_LREAL(t1);\n" +
				"   f1 := TIME_TO_REAL(t1);\n" +
				"   d1 := TIME_TO_DINT(t1);\n" +
				"   _GEB_ASSERT_(r1 > 600.0 AND r1 < 630.0 );\n" +
				"   _GEB_ASSERT_EQDOUBLE_(r1,f1);\n" +
				"   _GEB_ASSERT_(REAL_TO_INT(f1) = d1);\n" +
				"   s1 := LREAL_TO_STRING( f1);\n" +
				"   //_GEB_MSG_(s1);\n\n" +
				"END_PROGRAM";
		printPou(gva);

	}

	/**
	 * Runs in order; an exception from any sample stops the rest. The fourth declaration uses
	 * STRONG, not STRING, as input type.
	 */
	public static void main(String[] args) throws IOException, RecognitionException {
		printPou("FUNCTION GE_LREAL : BOOL VAR_INPUT IN1 : LREAL ; END_VAR END_FUNCTION");
		printPou("FUNCTION MAX_WSTRING : WSTRING VAR_INPUT IN1 : WSTRING; END_VAR END_FUNCTION");
		printPou("FUNCTION GE_STRING : BOOL VAR_INPUT IN1 : STRING ; END_VAR END_FUNCTION");
		printPou("FUNCTION MIN_STRONG : STRING VAR_INPUT IN1 : STRONG; END_VAR END_FUNCTION");
		printTypeSpec("BOOL R_EDGE");
		printTypeSpec("STRING(12)");
		printTypeSpec("INT");
		printTypeSpec("STRING");
		printTypeSpec("TIME");
		
		runTimerSample();
	}

}
