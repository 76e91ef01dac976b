/*
 * Helpers shared by the ST and IL parser tests. They load a resource beside this class as an ANTLR
 * char stream, write a tree as nested token types, and follow child indexes to a subtree.
 */
package com.garrezo.iec61131.antlr;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.tree.CommonTree;

/**
 * Test helpers: reads the test sources and writes a tree as its token types only, e.g.
 * "130(9(154(69) 77(85)))", which is what the compiler classes test.
 */
final class ParserTrees
{
	private ParserTrees()
	{
	}

	static CharStream source(String name) throws IOException
	{
		// ANTLRReaderStream reads the whole input when it is built, so closing the stream on
		// return loses nothing.
		try (InputStream in = ParserTrees.class.getResourceAsStream(name))
		{
			return new ANTLRReaderStream(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	static String shape(CommonTree tree)
	{
		// The output is the type, then the children's shapes in parentheses separated by spaces. A
		// leaf is just its type, so token text never appears.
		StringBuilder sb = new StringBuilder().append(tree.getType());
		if (tree.getChildCount() > 0)
		{
			sb.append('(');
			for (int i = 0; i < tree.getChildCount(); i++)
			{
				if (i > 0)
					sb.append(' ');
				sb.append(shape((CommonTree) tree.getChild(i)));
			}
			sb.append(')');
		}
		return sb.toString();
	}

	/** the node reached by following the child indexes */
	static CommonTree node(CommonTree tree, int... path)
	{
		// An empty path returns the tree itself. An index past the children gives null from
		// getChild, and the next step then fails.
		CommonTree t = tree;
		for (int i : path)
			t = (CommonTree) t.getChild(i);
		return t;
	}
}
