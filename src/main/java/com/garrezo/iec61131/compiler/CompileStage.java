/*
 * Base for one compile step: it keeps the module scope and processes a single unit, returning
 * success.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.scopes.ModuleScope;

public abstract class CompileStage {

	protected final ModuleScope scope;

	public CompileStage(ModuleScope scope) {
		super();
		this.scope = scope;
	}

	public abstract boolean process(CompilationUnit source);


}
