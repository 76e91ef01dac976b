/*
 * Collects source URIs, prebuilt libraries and library names for one named module, then drives
 * their compilation through ModuleCompiler instances that share one SymbolTableRegistry. The
 * constructor makes the module's own compiler, and the add methods fill insertion-ordered sets
 * that compileAll later reads. compileAll builds the standard library first when needed, then each
 * Library as its own module, then hands dependencies and files to the unit compiler. setTaskTiming
 * and printVariables read the module back from the registry, so they rely on it already being
 * there. collectDependencies is static and follows symbol dependencies across modules.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.Library;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.StandardFunctions;
import com.garrezo.iec61131.scopes.StandardLibrary;
import com.garrezo.iec61131.scopes.SymbolEntry;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.value.IntValue;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StopWatch;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class CompilationUnit2 {
	public final SymbolTableRegistry scopes;
	public final String name;
	public final ModuleCompiler unitCompiler;
	
	private Charset charset = StringUtils.preferredCharset;
	/**
	 * Both sets keep insertion order and drop repeats, so libraries are compiled, and dependencies
	 * added, in the order they were first given.
	 */
	private Set<Library> libraries = new LinkedHashSet<Library>();
	private Set<String> libraryNames = new LinkedHashSet<String>();
	
	//list of source uris to be added to the unitCompiler for compilation
	LinkedHashSet<URI> sourceUris = new LinkedHashSet<URI>();
	
	/**
	 * When false, compileAll neither builds the standard library nor adds it as a dependency; only
	 * the constructor clears it, for the standard-library module itself.
	 */
	private boolean needsStdlib = true;
	
	public CompilationUnit2(SymbolTableRegistry scopes, String name) {
		this(scopes, name, StringUtils.utf8);
	}
	
	public CompilationUnit2(SymbolTableRegistry scopes, String name, Charset charset) {
		this.scopes = scopes;
		this.name = name;
		this.charset = charset;
		
		this.unitCompiler = new ModuleCompiler(scopes, name, this.charset);
		
		// The standard-library module takes every standard resource as its own source instead of
		// depending on itself.
		if (name.equals("m__STDLIB__")) {
			needsStdlib = false;
			for(StandardLibrary lf: StandardFunctions.getAllValues()) {
				this.addSourceUris(lf.getResourceUri());
			}
			return;
		}		
	}
	
	public void addSourceUris(URI ... uriset) {
		for(URI uri: uriset) this.sourceUris.add(uri);
	}	
	
	public void addSourceFiles(Collection<String> fileList) {
		for(String s: fileList) this.sourceUris.add(FileUtil.fileToUri(new File(s)));
	}
	
	public void addLibraries(Library ...  librarySet) {
		for(Library libr: librarySet) this.libraries.add(libr);
	}
	
	public void addLibraryNames(String ... libraryNames) {
		for(String lib: libraryNames) this.libraryNames.add(lib);
	}
	
	
	/**
	 * A standard-library failure throws rather than returning false; a failing library does not
	 * stop the later steps, because results are combined with &=, so the main module is still
	 * compiled and the return value is false.
	 */
	public boolean compileAll() {
		boolean stat = true;
		
		scopes.getOrCreateCompiler(name).setHelper(this);
		
				
		if(this.needsStdlib) {
			stat  = compileStdlib();

			if(stat==false) {
				throw new RuntimeException("error compiling stdlib: "+scopes.awaitStdLib(100).getErrorText());
			}

			unitCompiler.addDependency("m__STDLIB__");
		}
		
		for(Library lr: this.libraries ) {
			String libName = lr.getModuleName();
			unitCompiler.addDependency(libName);
			// Every Library gets a separate compiler under its module name, with address checks
			// off and a standard-library dependency even when this unit itself has none.
			ModuleCompiler libUnitCompiler = new ModuleCompiler(scopes, libName, lr.getCharset());
			libUnitCompiler.skipAddressChecks();
			libUnitCompiler.addDependency("m__STDLIB__");			
			libUnitCompiler.setLibrary(lr);
			
			if(libUnitCompiler.needsRecompile()) {
				stat &= libUnitCompiler.compileModule();
			}
			
		}
		
		
		// Names given this way only become dependencies; nothing here compiles them.
		for(String lib: this.libraryNames) {
			this.unitCompiler.addDependency(lib);
		}
		
		for(URI uri: sourceUris) {
			this.unitCompiler.addFile(uri);
		}
		
		stat &= unitCompiler.compileModule();
		
		return stat;
	}
	
	//set _T_PARAMS values. 
	public boolean setTaskTiming(int timesToRun, int msecCycle) {
		// Returns false only when the module has no _T_PARAMS variable; values are written into
		// the shared initial Literal in place. Example: setTaskTiming(1, 0) changes neither field,
		// because only timesToRun above 1 and msecCycle above 0 are applied, yet it returns true.
		ModuleScope ms = scopes.getModule(name);
		
		Variable v = ms.findVariable("_T_PARAMS");

		if (v == null) {
			return false;
		}
		
		StructType st = (StructType) v.getDataType().unwrapDerived();
		Literal lt;
		IntValue value;

		if(timesToRun > 1) {
			lt = (Literal)st.getField("timestorun").getInitValue();
			value = (IntValue)lt.getValue();
			value.setWrapped(timesToRun);
		}

		if(msecCycle > 0) {
			lt = (Literal)st.getField("msecscycle").getInitValue();
			value = (IntValue)lt.getValue();
			value.setWrapped(msecCycle);
		}
		
		return true;
	}
	
	private boolean compileStdlib() {
		boolean stat = true;
		
		// An existing standard-library module is reused only if it has no errors; a module that
		// has errors is compiled again from the standard resources.
		if (scopes.hasModule("m__STDLIB__")) {
			ModuleScope x = scopes.awaitStdLib(1);
			
			if(x.getErrors().isEmpty()) {
				return stat;
			}
		}
		
		new StopWatch();
		ModuleCompiler stdlibUnitCompiler = new ModuleCompiler(scopes, "m__STDLIB__");
		stdlibUnitCompiler.skipAddressChecks();
		
		for(StandardLibrary lf : StandardFunctions.getAllValues()) {
			stdlibUnitCompiler.addFile(lf.getResourceUri());
		}
		stat = stdlibUnitCompiler.compileModule();
		
		// Errors are logged when either the module or the compile result reports them, but only
		// the compile result is returned.
		if(! scopes.awaitStdLib(1).getErrors().isEmpty() || !stat) {
			CommonUtils.log((Object) "stdlib compiled with errors!");
		}
		
		return stat;
	}
	
	/**
	 * For each POU, adds its transitive dependencies not yet collected, then its own name; e.g. A
	 * using F, which uses G, gives {A, F, G}.
	 */
	public static Set<String> collectDependencies(Collection<? extends Pou> pous) {
		Set<String> nameSet = new HashSet<String>();
		
        for (Pou p: pous) {
        	ModuleScope ms = p.getScope().getModule();
        	
			nameSet.addAll(collectDependencyNames(p.getName(), ms, nameSet));
			nameSet.add(p.getName());

        }
		
		return nameSet;
	}
	
	/**
	 * Direct dependencies come from the symbol entry, except in stdlib modules, and skip names
	 * already in sourceDepends. Each one that resolves to a function is followed into that
	 * function's own module, with the exclusion set grown by all direct names. This lets a cycle
	 * such as A→B→A stop once every name has been seen.
	 */
	private static Set<String> collectDependencyNames(String name, ModuleScope m, Set<String> sourceDepends) {
		Set<String> ns = new HashSet<String>();
		if(!m.isStdlibModule()) {
			SymbolEntry se = m.getSymbolHelper().getEntry(name);		
			if(se!=null) {
				for(String d: se.getAllDependencies()) {
					if(sourceDepends.contains(d)) continue;
					ns.add(d);
				}
			}
		}
		
		Pou p;
		Set<String> ns0 = new HashSet<String>();
		Set<String> x = new HashSet<String>(sourceDepends);
		for(String n: ns) {
			p = m.getFunction(n, true);
			if(p==null) {
				continue;
			}
			x.addAll(ns);
			ns0.addAll(collectDependencyNames(n, p.getScope().getModule(), x));
		}
		
		ns.addAll(ns0);
		
		return ns;
	}
	
	public String getName() {
		return this.name;
	}
	
	public ModuleCompiler getUnitCompiler() {
		return this.unitCompiler;
	}
	
	public Charset getCharset() {
		return this.charset;
	}
	
	public Set<Library> getLibraries() {
		return this.libraries;
	}
	
	public Set<String> getLibraryNames() {
		return this.libraryNames;
	}
	
	public LinkedHashSet<URI> getSourceUris() {
		return this.sourceUris;
	}
	
	public void printVariables(boolean structsOnly) {
		
		ModuleScope ms = this.scopes.getModule(name);
		TopologyContext decl = null;
		
		for(Pou p: ms.listPous()) {
			// With the flag set, only programs are printed, otherwise every POU; each one is
			// followed by its topology when it has one.
			if(structsOnly==false || p.isProgram()) {
				System.out.println(p.toString());
				decl = p.getTopology();
				if(decl!=null) {
					System.out.println(decl);
				}
			}
		}
	}
}
