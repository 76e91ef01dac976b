/*
 * Represents one source file queued for module compilation. It holds the URI, a normalized path
 * string for ordering, the file name, the language taken from the URI, and, for graphical sources,
 * a loaded topology context. Units sort by path. The status starts as PENDING and is public and
 * mutable.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.util.FileUtil;

import java.net.URI;

public class CompilationUnit implements Comparable {

	final URI            uri;
	final String         normalizedPath;
	final String         fileName;
	final TopologyContext pou;
	public CompileStatus status;
	public PouLanguage   fileType;
	final ModuleCompiler compiler;

	CompilationUnit(ModuleCompiler compiler, URI uri, TopologyContext pouWithTopology) {
		this.compiler = compiler;
		this.status = CompileStatus.PENDING;
		this.uri = uri;
		this.normalizedPath = uri.normalize().toString(); // for sorting by path
		this.pou = pouWithTopology;
		this.fileType = PouLanguage.fromUri(uri);
		this.fileName = FileUtil.uriToFileName(uri);
	}

	CompilationUnit(ModuleCompiler compiler, URI uri) {
		this(compiler, uri, null);
	}

	/**
	 * True only when a topology context was supplied and its topology carries a POU, so units
	 * built with the two-argument constructor always report false.
	 */
	public boolean hasPou() {
		if (pou != null && pou.topology.pou != null)
			return true;
		return false;
	}

	/**
	 * Lexicographic comparison of the normalized strings, so "src/./b.st" sorts as "src/b.st",
	 * after "src/a.st".
	 */
	public int compareByPath(CompilationUnit other) {
		return this.normalizedPath.compareTo(other.normalizedPath);
	}
	
	@Override
	public int compareTo(Object arg0) {
		// Any argument that is not a CompilationUnit fails the cast with ClassCastException.
		return compareByPath((CompilationUnit)arg0);
	}
}
