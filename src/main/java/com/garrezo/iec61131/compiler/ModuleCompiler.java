/*
 * Compiles one named module from either a set of source files or a single library, never both,
 * into a ModuleScope created by the registry. compileModule may run only once per instance.
 * checkDependencies creates the scope, requires every dependency to be compiled without errors and
 * the graph to be acyclic, then loadUnits builds one CompilationUnit per source. compileUnits
 * parses the units in path order, then checks aliases, resolves, type-checks and checks AT
 * addresses, moving the library info phase from 1 to 6. needsRecompile compares timestamps to
 * decide whether a rebuild is due.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.graphmodel.PouWithTopology;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.Library;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.DerivedType2;
import com.garrezo.iec61131.dataType.FunctionKind;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.Pair;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleCompiler {

	/**
	 * Static, so it is shared by every instance; when true, compileModule rethrows unexpected
	 * exceptions instead of recording them as module errors.
	 */
	public static boolean rethrowErrors = false;
	/**
	 * When true, compileAndReport prints a success line if there are no errors or warnings.
	 */
	boolean reportSuccess = true;

	private final SymbolTableRegistry symbolStores;
	private final String moduleName;
	private final List<String> dependencies = new ArrayList<>();
	/**
	 * Null until checkDependencies creates the scope; a non-null value is what makes compileModule
	 * refuse a second run.
	 */
	private ModuleScope symbolTable;
	/**
	 * Newest source or library timestamp in milliseconds; it only grows, because every update goes
	 * through Math.max.
	 */
	private long lastModified = 0;
	/**
	 * Keyed by URI in insertion order; loadUnits throws on a URI it already holds.
	 */
	public final Map<URI, CompilationUnit> units = new LinkedHashMap<>();
	boolean includeDefaults = false;
	private boolean keepModel;
	/**
	 * A set, so adding the same URI twice keeps a single entry.
	 */
	private Set<URI> sourceFiles = new LinkedHashSet<>();
	private Library library;
	/**
	 * Passed to the scope for every file registered in compileUnits.
	 */
	protected final Charset charset;
	protected boolean skipAddressCheck = false;

	private static String defaultModuleName() {
		return "MAIN";
	}

	ModuleCompiler(final SymbolTableRegistry scopeStore, final String moduleName,
			final Charset charset) {
		// An empty module name falls back to "MAIN".
		this.moduleName = StringUtils.isEmpty((CharSequence) moduleName) ? defaultModuleName()
				: moduleName;
		this.symbolStores = scopeStore;
		this.charset = charset;
	}

	ModuleCompiler(final SymbolTableRegistry scopeStore, final String moduleName) {
		this(scopeStore, moduleName, StringUtils.preferredCharset);
	}

	/**
	 * Refuses files once a library is set; setLibrary refuses once files exist, so the two sources
	 * exclude each other.
	 */
	public void addFile(URI uri) {
		if (library != null)
			throw new GebException("either a library or a set of files!");
		sourceFiles.add(uri);

	}

	/**
	 * Scans only the top level of the directory and returns how many files were added. It skips
	 * anything that is not a readable plain file, has no recognised language, or is SFC.
	 */
	public int addDirectory(File dir) {
		int nfiles = 0;
		for (File file : dir.listFiles()) {
			if (!file.isFile())
				continue;
			if (!(file.canRead()))
				continue;
			PouLanguage type = PouLanguage.fromString(file.getName(), false);
			if (type == null || type == PouLanguage.SFC)
				continue;
			addFile(FileUtil.fileToUri(file));
			nfiles++;
		}

		return nfiles;
	}

	public void setLibrary(Library lib2) {
		// Throws if a library was already set or any source file was added.
		if (this.library != null || !sourceFiles.isEmpty())
			throw new GebException("either one library or a set of files!");
		this.library = lib2;

	}

	private void updateLastModified() {
		if (this.library == null) {
			for (URI uri : sourceFiles) {
				final File file = FileUtil.uriToFile(uri);
				// URIs that do not map to a local File contribute no timestamp.
				if (file == null)
					continue;
				this.lastModified = Math.max(this.lastModified, file.lastModified());
			}
		} else {
			this.lastModified = Math.max(lastModified, library.getLastModified());

		}
	}

	private void loadUnits() throws Exception {
		if (this.library != null) {
			for (Pair<URI, Reader> pair : library) {
				URI uri = pair.first;
				// only the uri is used: the reader the iterator opened is closed at once
				CommonUtils.closeQuietly(pair.second);
				PouLanguage type = PouLanguage.fromUri(uri);
				// Library entries of unknown type are skipped silently, whereas the file branch
				// below throws for them.
				if (type == null)
					continue;
				if (units.containsKey(uri))
					throw new GebException("duplicated file " + uri);
				// Graphical sources are read from XML now and carry their topology. Textual units
				// carry none and are parsed later by ParsingCompiler.
				if (type.isGraphical()) {
					final PouWithTopology pouSet = new PouWithTopology(
							ModelUtils.loadPouFromXmlFilePlain(uri.toURL(), true));
					units.put(uri, new CompilationUnit(this, uri,
							new TopologyContext(pouSet)));
				} else {
					CompilationUnit unit = new CompilationUnit(this, uri);
					units.put(uri, unit);
				}
			}
			this.lastModified = Math.max(lastModified, library.getLastModified());

			return;
		}
		for (URI uri : this.sourceFiles) {

			final File file = FileUtil.uriToFile(uri);
			// Non-file URIs have no File, so they skip the readability check and the timestamp
			// update.
			if (file != null) {
				if (!file.canRead())
					throw new GebException("file does not exist? " + file);
			}
			PouLanguage type = PouLanguage.fromUri(uri);
			if (type == null) {
				throw new GebException("unknown file extension " + file);
			}
			if (units.containsKey(uri))
				throw new GebException("duplicated file " + uri);

			if (type.isGraphical()) {
				final TopologyContext pouSet = new TopologyContext(
						new PouWithTopology(ModelUtils.loadPouFromXmlFilePlain(uri.toURL(),
								true)));
				units.put(uri, new CompilationUnit(this, uri, pouSet));
			} else {
				units.put(uri, new CompilationUnit(this, uri));
			}
			if (file != null)
				this.lastModified = Math.max(this.lastModified, file.lastModified());
		}

	}

	/**
	 * Keeps the order of first addition; checkDependencies walks this list from the end.
	 */
	public void addDependency(final String dependency) {
		if (dependencies.contains(dependency))
			return;
		this.dependencies.add(dependency);
	}

	public boolean compileModule() {
		// The scope created by an earlier run is not reset, so each instance compiles at most
		// once.
		if (symbolTable != null) {
			throw new GebException("compiler cant be reused");
		}

		boolean ok = false;
		try {
			// Only the module named "m__STDLIB__" brackets its compilation with startCompiling and
			// finishCompiling on the registry.
			if ("m__STDLIB__".equals(this.moduleName))
				this.symbolStores.startCompiling();

			ok = checkDependencies();
			if (ok) {
				ok &= this.compileUnits();
			}

			// Runs whether or not the units compiled, so the scope is marked after failed compiles
			// too.
			symbolTable.markGnodeStatus();

			if ("m__STDLIB__".equals(this.moduleName))
				this.symbolStores.finishCompiling();

		} catch (final Exception ex) {
			CommonUtils.logError("unexpected expection compiling", ex);
			// Without a symbol table (the scope is not created yet) there is nowhere to record it.
			if (rethrowErrors || symbolTable == null)
				throw ex instanceof RuntimeException ? (RuntimeException) ex
						: new RuntimeException(ex);
			// The error is recorded without a source location, and the method then returns false.
			symbolTable.addError("Unexpected error compiling module  " + moduleName + ": "
					+ ex.getMessage(), null);
			if (GebEnvironment.isVerbose()) {
				System.err.println(CommonUtils.stackTraceText(ex, 20));
			}
			ok = false;
		} finally {
			try {
				// Runs on every outcome, including a rethrow; a failure here is only logged, so it
				// does not replace the result or the original exception.
				this.symbolStores.unloadModule(this.moduleName);
			} catch (final Exception ex) {
				CommonUtils.log(ex.toString());
			}
		}
		return ok;
	}

	private boolean checkDependencies() {
		boolean ok = true;

		// Checked before the scope is created, so compileModule always rethrows this exception.
		if (this.dependencies.contains(moduleName)) {
			throw new GebException("module " + moduleName + " cant include itself!");
		}

		this.symbolTable = this.symbolStores.createModule(this.moduleName, true,
				this.dependencies, includeDefaults);

		if (library != null) {
			symbolTable.setSettings(library);
			// Libraries whose native type is UNKNOWN_INVALID are rejected before any dependency is
			// examined.
			if (library.getNativeType() == FunctionKind.UNKNOWN_INVALID) {
				symbolTable.addError("Library " + library.getLibName()
						+ " invalid. Only external (pure ST) o pure C libraries are supported in this release ");
				return false;
			}
		}

		// Walks from the last-added dependency to the first and stops at the first one that is
		// missing, uncompiled or has errors. That dependency's formatted errors are copied into
		// this module's message.
		for (int i = this.dependencies.size() - 1; i >= 0; i--) {
			final String dependency = this.dependencies.get(i);
			if (!(symbolStores.hasModule(dependency) && symbolStores.getModule(dependency).isCompiled())) {
				// The result of addError becomes the outcome of the dependency check.
				return symbolTable.addError(
						"Required module '" + dependency
								+ "' not compiled. Project not accesible or dependency cycle?",
						null);
			}
			ModuleScope scopeTable = symbolStores.getModule(dependency);
			ok &= (scopeTable.getErrors().size() == 0);
			if (!ok) {
				symbolTable.addError("Required module '" + dependency + "' has errors: "
						+ scopeTable.formatErrors(true).trim(), null);
				return false;
			}
		}
		if (!this.symbolStores.isAcyclic(moduleName)) {
			return symbolTable.addError("Modules/projects dependencies have a cycle");
		}
		// Library info is reset before units load, so pending items from an earlier build do not
		// carry over.
		symbolTable.getLibraryInfo().reset();
		try {
			this.loadUnits();
		} catch (Exception ex) {
			symbolTable.addError("Unexpected error :" + ex);
			return false;
		}
		return ok;
	}

	private boolean compileUnits() {
		boolean ok = true;
		this.symbolTable.getLibraryInfo().setPhase(1);

		this.symbolTable.getLibraryInfo().getPending().clear();
		this.symbolTable.setParsing(true);
		// This snapshot lets a generic message be added only when parsing itself recorded no
		// error.
		int nerrors = this.symbolTable.getErrors().size();
		List<CompilationUnit> sorted = new ArrayList<>(units.values());
		// Path order makes the parse order independent of the order in which files or library
		// entries were added.
		Collections.sort(sorted);
		for (final CompilationUnit unit : sorted) {

			symbolTable.addFile(unit.uri, unit.fileType, charset);

			if (unit.hasPou()) {
				final LadderPouCompiler compiler = new LadderPouCompiler(getSymbolTable());
				getSymbolTable().setFileTopology(unit.uri, unit.pou);
				// No early exit: every unit is parsed even after one fails, so all parse errors
				// are collected in one run.
				ok &= compiler.process(unit);
			} else {
				final ParsingCompiler compiler = new ParsingCompiler(getSymbolTable());
				ok &= compiler.process(unit);
			}
		}
		if (symbolTable.getErrors().size() > 0 || !ok) {
			if (symbolTable.getErrors().size() == nerrors)
				symbolTable.addError("Parsing errors: Compilation stopped (before type checking).",
						null);
			return false;
		}
		symbolTable.getLibraryInfo().setPhase(2);

		// Parsing mode is switched off before alias checks and resolution run.
		this.symbolTable.setParsing(false);

		ok = ok & this.checkAliases();
		symbolTable.getLibraryInfo().setPhase(3);
		// Non-short-circuit "&", so resolveAll runs even if checkAliases failed.
		ok = ok & symbolTable.getLibraryInfo().resolveAll();
		if (!ok) {
			if (symbolTable.getErrors().isEmpty())
				symbolTable.addError("Parsing errors: Compilation stopped before type checking.",
						null);
			return false;
		}
		symbolTable.getLibraryInfo().setPhase(4);
		ok = ok & this.checkTypes();
		if (!ok) {
			if (symbolTable.getErrors().isEmpty())
				symbolTable.addError("Errors in type checking", null);
			return false;
		}
		symbolTable.getLibraryInfo().setPhase(5);

		if (ok && !skipAddressCheck) {
			// check duplicated addresses
			for (Set<Variable> addressGroup : symbolTable.getVariablesByAddress().values()) {

				DataType prevDt = null;
				for (Variable var : addressGroup) {
					if (prevDt != null && !prevDt.equals(var.getDataType())) {
						ok &= symbolTable.addError(
								"This AT address has been used for other variable with a different datatype",
								var);
						break;
					}
					prevDt = var.getDataType();
				}
			}
		}
		symbolTable.getLibraryInfo().setPhase(6);

		// Success also requires that no error at all was recorded during any phase.
		return ok & symbolTable.getErrors().isEmpty();
	}

	private boolean checkAliases() {
		final Map<String, ?> aliases = symbolTable.getAliases();

		// Only the first alias found to name an existing symbol is reported before returning.
		for (String name2 : aliases.keySet()) {
			final Object item = symbolTable.getSymbolKind(name2, true, false, false);
			if (item == null) {
				continue;
			}
			return symbolTable.addError(
					"Alias '" + name2 + "' collides with another identifier", null);
		}

		return true;
	}

	boolean isKeepModel() {
		return keepModel;
	}

	/**
	 * Every anonymous type, named type and global variable is checked. POU checking stops at the
	 * first failure. Each item must implement CompileResultHolder, or the cast throws.
	 */
	private boolean checkTypes() {

		// Errors recorded earlier end type checking before any item is examined.
		boolean ok = symbolTable.getErrors().isEmpty();
		if (!ok)
			return false;
		for (DataType dt : symbolTable.getUserTypes()) {
			ok &= Declaration.isResolved((CompileResultHolder) dt);
		}
		for (DataType dt : symbolTable.listDataTypes(false)) {
			ok &= Declaration.isResolved((CompileResultHolder) dt);
		}
		for (Variable var : this.symbolTable.getAllVariables(false)) {
			ok &= Declaration.isResolved((CompileResultHolder) var);
		}

		for (Pou pou : symbolTable.listPous()) {
			ok &= Declaration.isResolved((CompileResultHolder) pou);
			if (!ok)
				break;
		}

		// If some item failed to resolve but recorded nothing, a generic message is added so the
		// failure is visible.
		ok &= symbolTable.getErrors().isEmpty();
		if (!ok) {
			if (symbolTable.getErrors().isEmpty())
				symbolTable.addError("Error doing type checking - no more info available");
			return false;
		}

		return ok;
	}

	public boolean compileAndReport() {
		long elapsed = System.currentTimeMillis();
		boolean ok;
		try {
			ok = compileModule();
			elapsed = System.currentTimeMillis() - elapsed;
		} catch (Exception ex) {
			CommonUtils.log("Exception " + ex.getMessage());
			ex.printStackTrace();
			ok = false;
			// Without a scope there is nowhere to record or count messages, so the exception is
			// only printed.
			if (symbolTable == null) {
				System.out.println("Unexpected error during compilation: " + ex);
				return ok;
			}
			symbolTable.addError("Unexpected error during compilation: " + ex);
		}
		final int nerrors = this.symbolTable.getErrors().size();
		final int nwarnings = this.symbolTable.getWarnings().size();
		if (nwarnings + nerrors > 0) {
			System.out.print(symbolTable.formatMessages((Severity) null, false));

			// Prints a summary such as "2 errors and 1 warnings" without a trailing newline.
			if (nerrors > 0)
				System.out.print(nerrors + " errors");
			if (nerrors > 0 && nwarnings > 0)
				System.out.print(" and ");
			if (nwarnings > 0)
				System.out.print(nwarnings + " warnings");
		} else if (reportSuccess) {
			System.out.println("Compile: No errors.");
		}
		CommonUtils.log(
				"compiled : " + elapsed + " msecs " + (symbolTable.toString()));
		return ok;
	}

	/**
	 * return all with the specified name. if name == null it returns all elements
	 */
	<T extends Declaration> List<T> filterByName(final Collection<T> input,
			final String name) {

		final List<T> ret = new ArrayList<>();
		for (final T ixoStat : input) {
			// Exact, case-sensitive match on getName(). Input order is kept.
			if ((name != null) && !name.equals(ixoStat.getName()))
				continue;
			ret.add(ixoStat);
		}
		return ret;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	public SymbolTableRegistry getScopeStore() {
		return this.symbolStores;
	}

	public ModuleScope getSymbolTable() {
		return this.symbolTable;
	}

	/**
	 * Valid only after compileModule has created the scope; before that getSymbolTable returns
	 * null.
	 */
	public boolean hasErrors() {
		if (this.getSymbolTable().getErrors().size() > 0)
			return true;
		return false;
	}

	public void addStdlib() {
		addDependency("m__STDLIB__");

	}

	public boolean isParsed(URI uri) {
		CompilationUnit unit = this.units.get(uri);
		// Same test as CompileStatus.hasParsed; a URI with no unit gives false.
		if (unit != null && unit.status != CompileStatus.FAILED_PARSE
				&& unit.status != CompileStatus.PENDING)
			return true;
		return false;
	}

	public boolean isProcessed(URI uri) {
		// The URI must belong to a loaded unit, because the unit is used without a null check.
		CompilationUnit unit = this.units.get(uri);
		CompileStatus status = unit.status;
		if (status != null && status != CompileStatus.PENDING)
			return true;
		return false;
	}

	public boolean isReportSuccess() {
		return reportSuccess;
	}

	/**
	 * A rebuild is needed when this module or any dependency is missing, uncompiled or has errors,
	 * or when something is newer than the scope by more than 500 ms. For example, with a scope
	 * created at 10000 ms, a source modified at 10400 ms needs no rebuild but one modified at
	 * 10600 ms does.
	 */
	public boolean needsRecompile() {
		long tolerance = 500; // have not modified in tolerance ms.
		if (!(symbolStores.hasModule(moduleName) && symbolStores.getModule(moduleName).isCompiled()))
			return true;
		ModuleScope scope = symbolStores.getModule(moduleName);
		if (!scope.getErrors().isEmpty())
			return true;
		updateLastModified();
		if (scope.creationTime + tolerance < lastModified)
			return true;

		for (String depr : dependencies) {
			if (!(symbolStores.hasModule(depr) && symbolStores.getModule(depr).isCompiled()))
				return true;
			ModuleScope scopeDep = symbolStores.getModule(depr);
			if (scopeDep == null || !scopeDep.getErrors().isEmpty()) // keep recompiling while errors
				return true;
			// A dependency rebuilt more than the tolerance after this scope also forces a rebuild.
			if (scope.creationTime + tolerance < scopeDep.creationTime)
				return true;
		}

		return false;
	}

	public void setKeepModel(boolean keepModel) {
		this.keepModel = keepModel;
	}

	public void setReportSuccess(boolean reportSuccess2) {
		this.reportSuccess = reportSuccess2;

	}

	public void dumpSymbols(boolean detailed) {
		// Only the detailed dump lists POUs; the named-type list always leaves them out.
		if (detailed) {
			System.out.println("----------- Pous: ");
			for (Pou pou : getSymbolTable().listPous()) {
				System.out.println(
						pou.getName() + "=" + pou.getTypeName() + " (" + pou.getClass() + ")");
			}
		}
		System.out.println("----------- Named Datatypes: ");
		for (NamedType dt : getSymbolTable().listDataTypes(false)) {
			if (dt instanceof Pou)
				continue;
			System.out.println(dt.getName() + " (" + dt.getClass() + ")");
		}
		System.out.println("----------- User defined Datatypes: ");
		for (DerivedType2 dt : getSymbolTable().getUserTypes()) {
			System.out.println(
					dt.getTypeName() + " in " + dt.getOwner().getName() + " (" + dt.getClass() + ")");
		}
		System.out.println("------------------------");
	}

	/**
	 * Zero or a negative level gives an empty string, and level 3 gives three tabs.
	 */
	public String indent(int level) {
		String ret = "";
		for (int i = 0; i < level; i++) {
			ret += "\t";
		}
		return ret;

	}

	public void skipAddressChecks() {
		skipAddressCheck = true;
	}

	@Override
	public String toString() {
		// Before compileModule creates the scope, only a placeholder text is returned.
		if (this.getSymbolTable() == null)
			return "no symboltable";
		StringBuilder buffer = new StringBuilder();
		buffer.append("\n (*  POUS *) \n");
		for (Pou pou : this.getSymbolTable().listPous()) {
			buffer.append(pou.toString());
		}

		buffer.append("\n (*  DATA TYPES *) \n");
		for (NamedType dt : this.getSymbolTable().listDataTypes(false)) {
			if (dt instanceof Pou)
				continue;
			buffer.append(dt.toString());
		}
		buffer.append("\n (*  ANONYMOUS DATA TYPES *) \n");
		for (DerivedType2 dt : this.getSymbolTable().getUserTypes()) {

			buffer.append(dt.toString());
		}
		return buffer.toString();
	}

}
