/*
 * Collects generated code in head, main and tail buffers with a tab indent string, then joins them
 * once in the order head, main, tail. After finishing, every append or write call throws, so all
 * output must be gathered before finishWith is called.
 */
package com.garrezo.iec61131.compiler;

import java.io.IOException;

public class CodeWriter {

	public CodeWriter(int indentLevel) {
		setIndentLevel(indentLevel);

	}

	String indent = "";
	int indentLevel;

	String getIndent() {
		return indent;
	}

	void dedent() {
		if (indentLevel > 0) {
			indentLevel--;
			// The indent always holds exactly indentLevel tabs, so dropping the first character
			// removes one level. At level zero nothing changes.
			indent = indent.substring(1);
		}
	}

	void setIndentLevel(int indentLevel) {
		this.indentLevel = 0;
		indent = "";

		for (int i = 0; i < indentLevel; i++)
			indentMore();
	}

	void indentMore() {
		indentLevel++;
		indent += '\t';
	}

	StringBuilder sbHead = new StringBuilder();
	StringBuilder sbTail = new StringBuilder();
	StringBuilder sbMain = new StringBuilder();
	boolean finished = false;

	public CharSequence finish() {
		return finishWith(sbMain);
	}

	public CharSequence finishWith(CharSequence main) {
		if (finished) {
			throw new RuntimeException("should not happen");
		}
		// A separate main sequence may only be passed when nothing was written into sbMain,
		// because that content would otherwise be lost.
		if (main != sbMain && sbMain.length() > 0) {
			throw new RuntimeException("main had content");
		}
		// Appends into sbHead itself, so the returned builder is the head buffer. For example,
		// head "a", main "b" and tail "c" return "abc".
		sbHead.append(main).append(sbTail);

		finished = true;
		return sbHead;

	}

	public void writeHead(Appendable stream) {
		if (finished) {
			throw new RuntimeException("should not happen");
		}
		try {
			stream.append(sbHead);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void writeTail(Appendable stream) {
		if (finished) {
			throw new RuntimeException("should not happen");
		}

		try {
			stream.append(sbTail);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void appendHead(CharSequence chars) {
		if (finished) {
			throw new RuntimeException("should not happen");
		}
		sbHead.append(chars);
	}

	public void appendTail(CharSequence chars) {
		if (finished) {
			throw new RuntimeException("should not happen");
		}
		sbTail.append(chars);
	}

	public void prependTail(CharSequence chars) {
		if (finished) {
			throw new RuntimeException("should not happen");
		}

		sbTail.insert(0, chars);
	}

	public boolean hasContent() {
		return sbHead.length() != 0 || sbTail.length() != 0;
	}

}
