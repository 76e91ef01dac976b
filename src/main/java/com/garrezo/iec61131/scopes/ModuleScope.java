/*
 * Acts as the global symbol table of one IEC 61131 module. It holds the module's global variables,
 * data types, functions, function blocks, programs, constants, source files and compiler messages.
 * Lookups that miss locally fall back to other modules fetched from the registry: some walk the
 * explicitly included modules, others the registry's dependency list. Every message helper funnels
 * into addMessage(CompilerMessage), which stores errors and warnings keyed by formatted text.
 * Aliases must be computed through computeAliases or setParsing(false) before anything calls
 * getAliases, including type registration and symbol lookup; markCompiled then fills the string
 * table.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ECompStatus;
import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.iec61131.BaseElement;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.Library;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.compiler.CompilerMessage;
import com.garrezo.iec61131.compiler.Severity;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.DerivedType2;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.FunctionKind;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.IndexedMap;
import com.garrezo.util.NameList;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.CommonTree;

public class ModuleScope extends VariableScope
{

	static
	{
		CommonUtils.init();	// common initialisation, done before anything else in this class
		
	}
	/**
	 * Files keyed by URI in an IndexedMap, so a file's position in it doubles as its numeric id
	 * for getFileById and indexOfFile.
	 */
	protected final IndexedMap<URI, SourceFile> files = new IndexedMap<URI, SourceFile>();
	

	/**
	 * Sorted names of this module's POUs, filled by buildStringTable when markCompiled runs; empty
	 * before that.
	 */
	protected NameList<String> stringTable = null;			

	public static final URI NO_FILE_URI = FileUtil.toFileUri("NO__FILE");
	
	
	
	
	/** ctor is package protected */
	ModuleScope(String moduleName, SymbolTableRegistry library, int moduleId)
	{
		// A null parent makes this scope the outermost one; local POU scopes point back to it
		// through addChild.
		super(null);
		this.moduleId = moduleId;
		this.library = library;
		this.moduleName = moduleName;
		// Only the module named exactly "m__STDLIB__" counts as the standard library, which
		// changes how addConstant treats time values.
		isStdlib = "m__STDLIB__".equals(this.moduleName);
		
		creationTime = System.currentTimeMillis();
		stringTable = new NameList<String>(2);
		
	}
	private boolean initialized = false;

	public Declaration lintSource = null;
	
	/**
	 * Registry used to fetch included and dependent modules by name in every recursive lookup
	 * below.
	 */
	private transient SymbolTableRegistry library;
	private Library settings;
	
	private final Set<String> includedModules = new LinkedHashSet<String>();		// in same/other library.
	private final List<LocalSymbolTable> children = new ArrayList<LocalSymbolTable>();
	private final Map<String, NamedType> dataTypes = new LinkedHashMap<String, NamedType>();
	private final Map<String, DerivedType2> userTypes = new LinkedHashMap<String, DerivedType2>();
	private final Map<String, Program> programs = new LinkedHashMap<String, Program>();
	private final Map<String, FunctionBlock> functionBlocks = new LinkedHashMap<String, FunctionBlock>();
	/**
	 * A plain HashMap, unlike the neighbouring LinkedHashMaps, so the iteration order of
	 * listFunctions and dump is not declaration order.
	 */
	private final Map<String, Pou> functions = new HashMap<String, Pou>();
	/**
	 * Keyed by the value's debug string, so two constants with the same debug text share one
	 * entry.
	 */
	private final Map<String, com.garrezo.iec61131.value.Value> constants = new LinkedHashMap<String, com.garrezo.iec61131.value.Value>();
	private final boolean isStdlib;	// is this the stdlib module itself.
	public final int moduleId;

	
	public void addMessage(CompilerMessage error)
	{
		
		// Tags the message with this module's name unless it already carries one; formatMessages
		// compares this tag to show messages from other modules.
		if(StringUtils.isEmpty(error.getExtra()))
		{
			error.setExtra(getModuleName());
		}
		
		
		if(error.getSeverity() == Severity.Error)
		{
			// Keyed by formatted text, so a repeated identical message replaces the stored one but
			// keeps its original position in the LinkedHashMap.
			errors.put(error.getFormatted(), error);
		}
		else
		{
			warnings.put(error.getFormatted(), error);
		}
	}
	
	
	/**
	 * Registers a type under key only if the name is free in the given map, in dataTypes and among
	 * the aliases. A clash is reported through addError and the first definition stays. Because
	 * getAliases throws until aliases are computed, types cannot be added before computeAliases
	 * has run.
	 */
	private final void putUniqueType(DataType dt, Map map, String key)
	{
		if(dt == null)
		{
			throw new GebException("cannot add a null datatype");
		}
		
		if(map.containsKey(key) || dataTypes.containsKey(key) || getAliases().containsKey(key))
		{
			addError(MessageFormat.format("Data type (or function/fb/program) ''{0}'' already defined", key), dt);
			return;
		}
		
		map.put(key, dt);
	}
	
	public void addDataType(DataType dt)
	{
		// POUs must go through addFunction, addFunctionBlock or addProgram so they land in their
		// own maps.
		if(dt instanceof Pou)
		{
			throw new GebException("only for data types");
		}
		String name = dt.getName();
		putUniqueType(dt, dataTypes, name);
	}
	public void addFunction(Pou func)
	{
		if(!func.isFunction() || StringUtils.isEmpty(func.getName()))
		{
			throw new GebException("not a function or empty name!");
		}
		
		String name = func.getName();
		putUniqueType(func, functions, func == null ? "" : name);

	}
	
	public void addFunctionBlock(FunctionBlock fb)
	{
		if(!fb.isFunctionBlock())
		{
			throw new GebException("not a function block!");
		}
		putUniqueType(fb, functionBlocks, (String) (fb == null ? "" : fb.getName()));
	}
	
		
	public void addProgram(Program program)
	{
		putUniqueType(program, programs, (String) (program == null ? "" : program.getName()));
	}
	
	/**
	 * Returns the stored instance, which is the earlier one when the name is already taken, so
	 * callers should use the return value rather than their argument. Names shorter than 5
	 * characters throw.
	 */
	public DerivedType2 addUserType(DerivedType2 defType)
	{
		String key = defType.getName();
		// cant be anonymous, and name must have at least 5 characters
		if(StringUtils.isEmpty(key) || key.length() < 5)
		{
			throw new GebException("error adding user defined type" + defType);
		}
		
		// if it already exists keep the existing one
		if(!userTypes.containsKey(key))
		{
			userTypes.put(key, defType);
		}
		
		return userTypes.get(key);
	}
	
	
	public void addConstant(com.garrezo.iec61131.value.Value v)
	{
		// Time-typed constants are not recorded for the standard library module.
		if(v.isTimeType() && isStdlibModule()) 
		{
			return;	// nothing to do
		}
		
		String key = v.toDebugString();
		constants.put(key, v);
	}
	

	public SymbolKind getSymbolKind(String name, boolean inLibraries)
	{
		return getSymbolKind(name, inLibraries, true,true);	// default is true
	}
	
	/**
	 * Precedence is function, function block, program, data type, alias, then variable, each
	 * checked in this module first. Only on a full local miss are the included modules searched in
	 * insertion order, each with the same flags, and the first non-null answer wins. Returns null
	 * when nothing matches anywhere.
	 */
	public SymbolKind getSymbolKind(String name, boolean inLibraries, boolean alsoAliases, boolean checkVars)
	{
		if(functions.containsKey(name))
		{
			return SymbolKind.FUNCTION;
		}
		else if(functionBlocks.containsKey(name))
		{
			return SymbolKind.FUNCTION_BLOCK;
		}
		else if(programs.containsKey(name))
		{
			return SymbolKind.PROGRAM;
		}
		else if(dataTypes.containsKey(name))
		{
			return SymbolKind.DATATYPE;
		}
		else if(alsoAliases && getAliases().containsKey(name))
		{
			return SymbolKind.FUNCTION_ALIAS;
		}
		else if(checkVars && variables.containsKey(name))
		{
			return SymbolKind.VARIABLE;
			
		}
		else if(inLibraries)
		{
			SymbolKind tmp;
			for(String module : includedModules)
			{
				ModuleScope incmod = library.getModule(module);
				tmp = incmod.getSymbolKind(name, inLibraries, alsoAliases, checkVars);
				if(tmp != null)
				{
					return tmp;
				}
			}
		}
		return null;
	}
	public Program getProgram(String name)
	{
		return programs.get(name);
	}
	
	public List<Program> getPrograms()
	{
		
		// Returns a new list, so callers may modify it without touching the module.
		List<Program> list = new ArrayList<Program>(programs.values());
		return list;
	}
	
	public FunctionBlock getFunctionBlock(String dtName)
	{
		FunctionBlock fb = functionBlocks.get(dtName);
		return fb;
	}
	
	/**
	 * With inLibraries the search uses the registry's dependency list rather than includedModules,
	 * and each dependency is again asked with true, so its own dependencies are appended as well.
	 */
	public List<FunctionBlock> listFunctionBlocks(boolean inLibraries)
	{
		List<FunctionBlock> retVal = new ArrayList<FunctionBlock>(functionBlocks.values());
		
		if(inLibraries)
		{
			for(String module : library.getDependencies(getModuleName(), false))
			{
				ModuleScope incmod = library.getModule(module);
				retVal.addAll(incmod.listFunctionBlocks(true));
			}
			return retVal;		
		}
		else
		{
			return retVal;
		}
	}
	
	public Pou getFunction(String funcName)
	{
		Pou func = functions.get(funcName);
		return func;
	}
	
	public Collection<Pou> listFunctions(boolean inLibraries)
	{
		
		// A LinkedHashSet, so the same Pou reached through several dependency paths appears once.
		Collection<Pou> retVal = new LinkedHashSet<Pou>(functions.values());

		
		if(inLibraries)
		{
			for(String module : library.getDependencies(getModuleName(), false))
			{
				ModuleScope incmod = library.getModule(module);
				retVal.addAll(incmod.listFunctions(true));
			}
			return retVal;		
		}
		else
		{
			return retVal;
		}
	}
	
	/**
	 * The local lookup passes inLibraries=false to getSymbolKind, so only this module decides the
	 * kind; a name that resolves to a variable or data type yields no local result. When nothing
	 * local matches and inLibraries is set, the result of the first included module returning a
	 * non-empty list replaces the empty one.
	 */
	public List<Pou> findFunctions(String name, boolean inLibraries)
	{
		
		List<Pou> retval = new ArrayList<Pou>();

		SymbolKind symKind = getSymbolKind(name, false);
		if(symKind == SymbolKind.FUNCTION)
		{
			retval.add(getFunction(name));
		}
		else if(symKind == SymbolKind.FUNCTION_BLOCK)
		{
			retval.add(getFunctionBlock(name));
		}
		else if(symKind == SymbolKind.PROGRAM)
		{
			retval.add(getProgram(name));
		}
		else if(symKind == SymbolKind.FUNCTION_ALIAS)
		{
			// An alias yields every function it names, in set order. Targets that are not local
			// functions are reported as an error through addError.
			LinkedHashSet<String> btt = getAliases().get(name);
			for(String func : btt)
			{
				if(functions.get(func) == null)
				{
					addError("Alias '" + name + " in module '" + this.moduleName + "' points to inexistent func: '" + func + "'");
				}
				else
				{
					retval.add(functions.get(func));
				}
			}
		}
		
		if(retval.isEmpty() && inLibraries)
		{
			// recursive
			for(String module : includedModules)
			{
				ModuleScope incmod = library.getModule(module);
				retval = incmod.findFunctions(name, inLibraries);
				if(!retval.isEmpty())
				{
					break;
				}
				
			}
		}
		
		
		return retval;
	}
	
	public Pou getFunction(String name, boolean incLibraries)
	{
		// For an alias this is the first target in alias order.
		List<Pou> s = findFunctions(name, incLibraries);
		return s.isEmpty() ? null : s.get(0);
	}
	
	/**
	 * Compares against each POU's file name as returned by getFileName(false), not its declared
	 * name, ignoring case.
	 */
	public Pou findPouIgnoreCase(String name)
	{
		List<Pou> pous = listPous();
		for(Pou pou : pous)
		{
			String pname = pou.getFileName(false);
			if(name.equalsIgnoreCase(pname))
			{
				return pou;
			}
		}
		return null;
	}
	
	
	public Collection<DerivedType2> getUserTypes()
	{
		return userTypes.values();
	}
	
	public NamedType getDataType(String name)
	{
		NamedType dt = dataTypes.get(name);
		return dt;
		
	}
	
	/**
	 * Order is elementary types, then this module's data types, function blocks and programs;
	 * plain functions are never returned. Only if all miss are included modules searched, stopping
	 * at the first hit; otherwise null.
	 */
	public DataType resolveType(String name, ParseContext pctx)
	{
		DataType type = ElementaryType.lookup(name, pctx);
		if(type == null)
		{
			type = getDataType(name);
		}
		
		// search also for pous
		if(type == null)
		{
			type = getFunctionBlock(name);
		}
		
		if(type == null)
		{
			type = getProgram(name);
		}

		if(type != null)
		{
			return type;
		}
	
		// recursive
		for(String module : includedModules)
		{
			ModuleScope incmod = library.getModule(module);
			type = incmod.resolveType(name, pctx);
			if(type != null) 
			{
				break;
			}
		}
		
		return type;
	}
	
	public Collection<NamedType> listDataTypes(boolean recursive)
	{
		if(!recursive)
		{
			// Returns the live map view when not recursive, but a fresh list when recursive.
			return dataTypes.values();
		}

		List<NamedType> find = new ArrayList<NamedType>(dataTypes.values());
			
		for(String module : library.getDependencies(getModuleName(), false))
		{
			ModuleScope incmod = library.getModule(module);
			Collection<NamedType> fill = incmod.listDataTypes(true);
			find.addAll(fill);
		}
		
		return find;
	}
	
	public Map<String, com.garrezo.iec61131.value.Value> getConstants(boolean recursive)
	{
		
		// Copies the local constants first; dependency constants are merged after them with
		// putAll, so on a shared key the dependency's value wins.
		Map ret = new HashMap(constants);
		if(!recursive)
		{
			return ret;
		}
		
		// resolve dependencies
		for(String module : library.getDependencies(getModuleName(), false))
		{
			ModuleScope incmod = library.getModule(module);
			ret.putAll(incmod.getConstants(true));
		}
		
		return ret;
	}
	
	// includes programs fbs fs (not dt)
	public List<Pou> listPous()
	{
		List<Pou> ret = new ArrayList<Pou>();
		ret.addAll(getPrograms());
		ret.addAll(listFunctions(false));
		ret.addAll(listFunctionBlocks(false));
		return ret; 
	}
	
	
	public boolean addError(String msg)
	{
		return addMessage(msg, (CommonTree) null, null, true);
	}
	public boolean addWarning(String msg, CommonTree tree, URI uri)
	{
		return addMessage(msg, tree, uri, false);
	}
	public boolean addError(String msg, CommonTree tree, URI uri)
	{
		return addMessage(msg, tree, uri, true);
	}	
	/**
	 * Position comes from the tree's token when TreeUtils finds one, else line and column stay 0.
	 * Without an explicit URI the tree's source URI is used. If still no file is known, the tree's
	 * text is appended to the message so it can be located.
	 */
	public boolean addMessage(String msg, CommonTree tree, URI fileUri, boolean isError)
	{
		int line=0;
		int column=0;
		
		int[] pos = TreeUtils.tokenPosition(tree);
		if(pos != null)
		{
			line = pos[0];
			column = pos[1];
		}
		
		if(fileUri == null)
		{
			fileUri = TreeUtils.sourceUri(tree);
		}
		if(fileUri == null && tree != null)
		{
			msg = msg + " (Tree: " + tree.toStringTree() + ")";
		}
		return addMessage(msg, fileUri, line, column, isError);
	}
	
	
	
	public boolean addWarning(String msg, BaseElement node)
	{
		return addMessage(msg, node, false);
	}
	public boolean addError(String msg, BaseElement node)
	{
		return addMessage(msg, node, true);
	}	
	public boolean addMessage(String msg, BaseElement node, boolean isError)
	{
		int line=0;
		int column=0;
		URI uri = null;
		
		if(node != null)
		{
			// With a null node the message has no file and position 0:0.
			uri = node.getUri();
			line = node.getLine();
			column = node.getColumn();
		}
		return addMessage(msg, uri, line, column, isError);
	}

	
	// returns true for warnings, false for errors
	public boolean addMessage(String msg, URI fileUri, int line, int column, boolean isError)
	{

		// Returns false for errors, so callers such as addVariable can return this value directly
		// as their failure result.
		CompilerMessage error = new CompilerMessage(msg, fileUri, line, column);
		error.setSeverity(isError ? Severity.Error : Severity.Warning);
		addMessage(error);
		return !isError;
	}
		
	public void addErrors(String msg, Collection<Declaration> els, URI fileUri)
	{
		for(Declaration el : els)
		{
			addError(msg, el);
		}
	}
	public void includeModule(String libName)
	{
		// Blank names and "m_main__" are rejected; other names are kept once each in insertion
		// order, which sets the search order of recursive lookups.
		if(StringUtils.isBlank(libName) || "m_main__".equals(libName))
		{
			throw new GebException("cant include other module with no name : " + libName);
		}
		
		includedModules.add(libName);
	}

	@Override
	public boolean addVariable(Variable var)
	{
		if(var == null)
		{
			throw new GebException("Cannot add a null variable", null);
		}
	
		// Only globals belong here; local variables live in the child LocalSymbolTable scopes.
		if(!var.isGlobal(false))
		{
			throw new GebException("Cannot add a non global variable to global scope", null);
		}
		
		if(!var.hasValidName())
		{
			// An invalid name is only logged, with a short stack trace, and the variable is still
			// added.
			CommonUtils.log((Object) MessageFormat.format("adding invalid variable ({0}){1}", var.getName(), CommonUtils.stackTraceText((Throwable) null,8)));
		}
		
		
		// The duplicate check goes through findVariable, so a global already defined in a
		// dependency module also blocks this one.
		if(findVariable(var.getName()) != null)
		{
			return addError(MessageFormat.format("Global variable ''{0}'' already defined!", var.getName()), var);
		}
		else if(!getLibraryMode().isNormalKind()) 
		{
			return addError("Cannot use global vars in library type '" + getLibraryMode().value + "!", var);
		}
		
		
		variables.put(var.getName(), var);
		return true;
	}
	
	public boolean reportWarning(String text)
	{
		return addMessage(text, (CommonTree) null, null, false);
	}
	
	

	
	public boolean isStdlib()
	{
		return isStdlibModule();
	}
	
	// just return false 
	public boolean isLibraryFree()
	{
		return false;
	}
	public List<File> listFiles()
	{
		List<File> results = new ArrayList<File>();
		for(SourceFile sf : files.values())
		{	
			results.add(sf.file);
		}
		return results;
	}


	public boolean isStdlibModule()
	{
		return isStdlib;
	}
	
	
	
	public LocalSymbolTable addChild(Pou pou, URI uri, PouLanguage whichLang)
	{
		// Each POU gets its own child scope whose parent is this module; the child list order is
		// the order POUs were added.
		LocalSymbolTable child = new LocalSymbolTable(this, pou, uri, whichLang);
		children.add(child);
		return child;
	}
	
	
	// returns the tree itself or its first direct child that has a line number
	public CommonTree findPositionedTree(CommonTree styn)
	{
		if(styn == null)
		{
			return null;
		}
		
		// A line of 0 means the node has no position, so the search moves on to the direct
		// children only, not grandchildren.
		if(styn.getLine() != 0)
		{
			return styn;
		}
		if(styn.getChildren() == null)
		{
			return null;
		}
		for(CommonTree styn2 : (List<CommonTree>) styn.getChildren())
		{
			if(styn2.getLine() != 0)
			{
				return styn2;
			}
		}
		
		return null;
	}
	
	public VariableScope findChildScope(String fileName)
	{
		// Empty or null names never match a child.
		if(StringUtils.isEmpty(fileName))
		{
			return null;	// dont want this pou.
		}
		
		for(VariableScope lst : getChildren())
		{
			// Matches the child's declaration file name exactly, case-sensitive, unlike
			// findPouIgnoreCase.
			if(fileName.equals(lst.compiler.getFileName(false)))
			{
				return lst;
			}
		}
		
		return null;
	}
	
	/**
	 * The global variables of this module that have an AT address, grouped by the address text.
	 */
	public Map<String, Set<Variable>> getVariablesByAddress()
	{
		Map<String, Set<Variable>> byAddress = new LinkedHashMap<String, Set<Variable>>();
		// Only this module's globals, because getAllVariables is called with false.
		for(Variable v : getAllVariables(false))
		{
			if(v.getLocation() == null)
			{
				continue;
			}
			String key = v.getLocation().text;
			if(!byAddress.containsKey(key))
			{
				byAddress.put(key, new LinkedHashSet<Variable>());
			}
			byAddress.get(key).add(v);
		}
		return byAddress;
	}
	
	/**
	 * Gathers located variables from this module's globals and from every child POU scope. When
	 * globalsOnly is true it also adds, from each dependency, the result of that module's own call
	 * with false, which covers its globals and children but no further dependencies.
	 */
	public Set<Variable> collectLocatedVariables(boolean globalsOnly)
	{
		 Set<Variable> unc= new LinkedHashSet<Variable>();
	
		 for(Variable v : getVariables())
		 {
			 if(v.getLocation() != null)
			 {
				 unc.add(v);
			 }
		 }
		 for(LocalSymbolTable lst : getChildren())
		 {
			 Collection<Variable> vars = lst.getVariables();
			 for(Variable var : vars)
			 {
				 if(var.getLocation() != null)
				 {
					 unc.add(var);
				 }
			 }
		 }
		 
		 if(globalsOnly)
		 {
		
			for(String module : library.getDependencies(getModuleName(), false))
			{
				ModuleScope incmod = library.getModule(module);
				unc.addAll(incmod.collectLocatedVariables(false));
			}
		 }
		return unc;
	}
	

	//////////////////////////// GETTERS ///////////////////////////////////
	public List<LocalSymbolTable> getChildren()
	{
		return children;
	}
	
	
	@Override
	public Declaration getCompiler()
	{
		return compiler;
	}
	
	public PouSymbolTable getSymbolHelper()
	{
		return lookupHelper;
	}
	
	public CompilerMessage getError(String errText)
	{
		return errors.get(errText);
	}
	
	public Collection<CompilerMessage> getErrors()
	{
		return errors.values();
	}
	

	/**
	 * Walks the insertion-ordered map to its end, so this is the earliest-recorded message among
	 * those added last by key; null when there are no errors.
	 */
	public CompilerMessage getLastError()
	{
		CompilerMessage last = null;
		for(CompilerMessage c : errors.values())
		{
			last = c;
		}
		return last; 
	}
	
	public Collection<CompilerMessage> getAllMessages()
	{
		List<CompilerMessage> all = new ArrayList<CompilerMessage>(getErrors());
		all.addAll(getWarnings());
		return all;
	}
	/**
	 * Only the errors map is scanned; a null file gives an empty list.
	 */
	public Collection<CompilerMessage> getMessagesFor(URI file)
	{
		List<CompilerMessage> all = new ArrayList<CompilerMessage>();
		if(file == null)
		{
			return all;
		}
		 
		for(CompilerMessage c : errors.values())
		{
			
			if(file.equals(c.getFile()))
			{
				all.add(c);
			}
		}
		return all; 
	}
	
	private final Map<String, CompilerMessage> errors = new LinkedHashMap<String, CompilerMessage>();	// use map so we eliminate duplicates
	private final Map<String, CompilerMessage> warnings = new LinkedHashMap<String, CompilerMessage>(); 
	private final PouSymbolTable lookupHelper = new PouSymbolTable(this);
	
	public SourceFile getSourceFile(URI uri)
	{
		return files.get(uri);
	}
	
	public SourceFile getFileById(int fileId)
	{
		// An id past the stored files gives a null key, which is logged and answered with null.
		URI fileUri = files.keyAt(fileId);
		if(fileUri == null)
		{
			CommonUtils.log((Object) MessageFormat.format("bad fileid ={0} mod={1}", fileId, this.moduleId));
			return null;
		}
		return files.get(fileUri);
	}
	
	
	public int indexOfFile(URI uri)
	{
		return files.indexOf(uri);
	}
	
	
	/**
	 * Appends the names of all local POUs in sorted order, so the indexes used by getStringAt and
	 * indexOfString follow alphabetical order. For programs MAIN and AUX they are AUX then MAIN.
	 */
	private void buildStringTable()
	{
		// names are added in sorted order
		ArrayList<String> localKeys = new ArrayList<String>();
		for(Pou pou : listPous())
		{
			localKeys.add(pou.getName());
		}
		Collections.sort(localKeys);
		
		for(String skey : localKeys)
		{
			stringTable.add(skey);
		}
	}
	
	public String getStringAt(int index)
	{
		return stringTable.nameAt(index);
	}
	
	public int indexOfString(String key)
	{
		return stringTable.indexOfName(key);
	}
	
	@Override
	public ModuleScope getModule()
	{
		return this;
	}
	

	public Set<String> getIncludedModules()
	{
		return includedModules;
	}
	public String getModuleName()
	{
		return moduleName;
	}

	private final String moduleName;
	public SymbolTableRegistry getRegistry()
	{
		return library;
	}
	
	public final long creationTime;

	
//////////////////// GET VARS
	@Override
	public Variable findVariable(String name)
	{
		// A local global shadows any dependency variable of the same name; otherwise the first
		// dependency that has it wins.
		Variable v = variables.get(name);
		
		if(v == null)
		{
			for(String module : library.getDependencies(getModuleName(), false))
			{
				ModuleScope incmod = library.getModule(module);
				v = incmod.findVariable(name);
				if(v != null)
				{
					break;
				}
			}
		}
		return v;
	}
	
	
	/**
	 * Local globals come first; dependency variables are appended only when their name is not yet
	 * present, so an earlier name shadows a later one. Dependencies are asked non-recursively, so
	 * only their own globals are added.
	 */
	public java.util.List<Variable> getAllVariables(boolean recursive)
	{
		java.util.List<Variable> all = new ArrayList<Variable>();
		Set<String> allptrNames = new LinkedHashSet<String>();
		
		all.addAll(getVariables());
		
		for(Variable v : all)
			allptrNames.add(v.getName());
		
		if(!recursive)
			return all;
		
		// resolve dependencies
		for(String module : library.getDependencies(getModuleName(), false))
		{
			ModuleScope incmod = library.getModule(module);
			List<Variable> from = incmod.getAllVariables(false);
			for(Variable v : from)
			{
				if(!allptrNames.contains(v.getName()))
				{
					all.add(v);
					allptrNames.add(v.getName());
				}
			}
		}
		return all;
	}
	
	
	public Collection<CompilerMessage> getWarnings()
	{
		return warnings.values();
	}
	
	public void dumpDataTypes()
	{
		Collection<NamedType> ldt = listDataTypes(false);
		for(DataType dt : ldt)
		{
			System.out.println("dt: " + dt.getName() + " class=" + dt.getClass());
			
		}
	}

	public String dump(boolean resolved, boolean childs)
	{
		StringBuilder buf = new StringBuilder(super.toString()).append("\n");
		
		buf.append(MessageFormat.format(" ---------------- GLOBAL SYMBOL TABLE ---------------\n project:{0} (oid={1}) errors:{2} missing:{3}", moduleName, oid, errors.size(), errors.size())).append("\n");
		buf.append(MessageFormat.format(" children:{0} dataTypes: {1} (includ. FB) (+ {2}anon)\n", children.size(), dataTypes.size(), userTypes.size()));
		buf.append(MessageFormat.format(" functions:{0} fBlocks:{1} progs:{2} pous:{3}\n", functions.size(), functionBlocks.size(), programs.size(), listPous().size()));
		
		buf.append(" Modules included: ");
		for(String module : includedModules)
		{
			buf.append(module + " ");
		}
		buf.append("\n");
		if(resolved)
		{
			buf.append(" Global vars: (this module)\n  ");
			buf.append(super.describeVariables(false));
			buf.append("\n");
			buf.append(" DataTypes: (all modules - not anon)\n  ");
			
			for(DataType dt :listDataTypes(true))
			{
				buf.append(MessageFormat.format("{0}({1}{2}) ", dt.getName(), dt.isFunctionBlock() ? " FB - " : "", dt.getClass().getSimpleName()));
			}
			buf.append("\n");
			buf.append(" Pous (only this module):  ");
			buf.append("\n   Functions: ");
			for(Pou f : listFunctions(false))
			{
				buf.append(f.getName() + " ");
			}
			
			buf.append("\n   FunctionBlocks: ");
			for(FunctionBlock f: listFunctionBlocks(false))
			{
				buf.append(f.getName() + " ");
			}
			buf.append("\n   Programs: ");
			for(Program p : getPrograms())
			{
				buf.append(p.getName() + " ");
			}
			buf.append("\n");
		}
		
		if(childs)
		{
			for(LocalSymbolTable lst : getChildren())
			{
				buf.append("------- CHILD: ").append(lst.dump(resolved, false));
			}
		}
		buf.append("-----------------------------------------------\n");
		
		return buf.toString();
	}

	@Override
	public List<Declaration> listVariables()
	{
		// Besides the globals from the base class, each child scope's own declaration is added to
		// the list.
		List<Declaration> all = super.listVariables();
		
		for(VariableScope lst : children)
		{
			all.add(lst.getCompiler());
		}
		
		return all;
	}



	public boolean isCompiled()
	{
		return initialized;
	}

	/**
	 * The string table must be built before the flag is set, because getStringAt and indexOfString
	 * rely on it.
	 */
	public void markCompiled()
	{
		buildStringTable();
		initialized = true;
	}
	
	/**
	 * Records the declaration only when the type's elementary info is LINT or ULINT; a later
	 * matching declaration overwrites the earlier one.
	 */
	public void recordLintSource(DataType dt, Declaration decl)
	{
		if(dt == null)
		{
			return;
		}
		
		ElementaryType et = dt.getTypeInfo(true);
		if(et == null)
		{
			return;
		}
		
		if(et.getKind() == EnumIecDataTypePrimitive.LINT || et.getKind() == EnumIecDataTypePrimitive.ULINT)
		{
			lintSource = decl;
		}
	}

	/**
	 * The URI must have been registered with addFile first; storing content also flags the file as
	 * modified.
	 */
	public void setFileTopology(URI uri, TopologyContext top)
	{
		SourceFile sf = files.get(uri);
		sf.setContent(top);
		files.get(uri).setModified(true);
	}
	public TopologyContext getTopology(URI uri)
	{
		if(files.containsKey(uri))
		{
			return files.get(uri).getContent();
		}
		return null;
	}


	/**
	 * Messages whose line is 100 or more are treated as graphical node ids inside the file's
	 * topology. The node is marked with the worse of its current status and WARN or ERROR.
	 * Messages for files without topology, or with unknown node ids, are skipped.
	 */
	public void markGnodeStatus()
	{
		Collection<CompilerMessage> msgs = getAllMessages();
		for(CompilerMessage msg : msgs)
		{
			TopologyContext top = getTopology(msg.getFile());
			if(top == null)
			{
				continue;
			}
			
			// only messages whose line is at least 100 carry a node id
			if(msg.getLine() < 100)
			{
				continue;
			}
			boolean isWarning = msg.getSeverity() == Severity.Warning;
			int gid = msg.getLine();

			Gnode gn = ModelUtils.getGnodeFromLocalId(top.pou, gid);
			if(gn == null)
			{
				continue;
			}
			gn.setCompStatusWorst(isWarning ? ECompStatus.WARN.getVal() : ECompStatus.ERROR.getVal());
			
		}
	}
	
	/**
	 * A URI already registered throws, so each file can be added once; a null charset leaves the
	 * SourceFile's default.
	 */
	public void addFile(URI uri, PouLanguage lang, Charset charset)
	{
		SourceFile newsf = new SourceFile(this, uri, lang);
		if(charset != null)
		{
			newsf.setCharset(charset);
		}
			
		if(files.containsKey(newsf.uri))
		{
			throw new RuntimeException(MessageFormat.format("duplicated name {0} in project not allowed.", newsf.name));
		}
			
		files.put(uri, newsf);
	}
	


	private Map<String, LinkedHashSet<String>> aliases;

	/**
	 * Throws until computeAliases has run, so any caller touching aliases must come after it.
	 */
	public Map<String, LinkedHashSet<String>> getAliases()
	{
		if(aliases == null)
		{
			throw new RuntimeException("this should not happen");
		}
		return aliases;
	}

	
	/**
	 * Parsing registers the typed names of the standard functions, so when it ends the aliases are
	 * computed again from them.
	 */
	public void setParsing(boolean parsing)
	{
		if(!parsing)
		{
			computeAliases(false);
		}
	}
	
	// aliases pointing to other aliases are expanded, at most 10 rounds
	public void computeAliases(boolean forFbCompile)
	{
		// For a function block compile the aliases are just an empty map; otherwise they come from
		// the module's BlockNameResolver and are flattened here.
		if(!forFbCompile)
		{
			BlockNameResolver anr = library.getOrCreateScope(moduleName);
			anr.resolve(true);
			aliases = anr.getAliases();
		
			Set<String> causes = new HashSet<>();
			
			// Each round finds aliases whose targets include other aliases and replaces those
			// targets with the target's own list. With A to {B, f1} and B to {f2, f3}, round one
			// turns A into {f2, f3, f1} and round two finds nothing. At most 10 rounds run.
			int maxIt = 10;
			while(true)
			{
				if(--maxIt < 0)
				{
					break;
				}
				
				causes.clear();
				for(String al : aliases.keySet())
				{
					for(String dt : aliases.get(al))
					{
						if(aliases.containsKey(dt))
						{
							causes.add(al);
						}
					}
				}
				
				if(causes.isEmpty())
				{
					break;
				}
				
				for(String al : causes)
				{
					// A copy is iterated because the alias's own set is cleared and refilled in
					// the same loop.
					LinkedHashSet<String> tmp = new LinkedHashSet(aliases.get(al));
					aliases.get(al).clear();
					for(String dt : tmp)
					{
						if(aliases.containsKey(dt))
						{
							aliases.get(al).addAll(aliases.get(dt));
						}
						else
						{
							aliases.get(al).add(dt);
						}
					}
				}
			}
			
			// Alias targets still pointing at aliases after the limit, as with A to {B} and B to
			// {A}, raise an exception naming the aliases involved.
			if(!causes.isEmpty())
			{
				throw new RuntimeException(MessageFormat.format("Error computing aliases: cycle? {0}", causes.toString()));
			}
		}
		else
		{
			aliases = Collections.emptyMap();
		}
	}

	
	public Library getLibrary()
	{
		return settings;
	}

	public void setSettings(Library settings)
	{
		this.settings = settings;
	}

	// null for all messages.
	public String formatMessages(Severity what, boolean mostImportantOnly)
	{
		StringBuilder ret = new StringBuilder();
		
		// A null severity means errors followed by warnings; any severity other than Error selects
		// warnings.
		Collection<CompilerMessage> or = null;
		if(what == null)
		{
			or = getAllMessages();
		}
		else if(what == Severity.Error)
		{
			or = getErrors();
		}
		else
		{
			or = getWarnings();
		}
		CompilerMessage last =null;
		
		for(CompilerMessage c : or)
		{
			last = c;
			String txt = last.toString().trim();
			if(!moduleName.equals(last.getExtra()))
			{
				txt += " [mod:" + last.getExtra() + "]";
			}
			ret.append(txt).append("\n");
			// With mostImportantOnly only the first message in order is formatted, which is the
			// first error when errors are included.
			if(mostImportantOnly)
			{
				break;
			}
		}

		return ret.toString();
	}
	public String getErrorText()
	{
		return formatErrors(false);
	}

	public boolean hasErrors()
	{
		return !errors.isEmpty();
	}
	
	public String formatErrors(boolean mostImportantOnly)
	{
		return formatMessages(Severity.Error, mostImportantOnly);
	}
	
	public String getWarningText()
	{
		return formatMessages(Severity.Warning, false);
	}

	private long idCounter = 1;
	public String nextId()
	{
		// The module id joined by an underscore to a base-32 counter that starts at 1. In module 3
		// the first call gives "3_1" and the 32nd gives "3_10".
		return String.valueOf(moduleId) + "_" + Long.toString(idCounter++, 32);
	}
	
	public FunctionKind getLibraryMode()
	{
		// Without library settings the module behaves as a normal one.
		return settings != null ? settings.getNativeType() : FunctionKind.NORMAL;
	}
	
	
	// opens a resource relative to the folder of the module files
	public InputStream openResource(String relPath)
	{
		if(settings != null)
		{
			return settings.openEntry(relPath);
		}
		
		
		if(files.isEmpty())
		{
			return null;
		}
		
		try
		{
			// Resolves relPath against the folder of the first file returned by the map's values.
			// From file:/proj/src/main.st and lib/x.txt it opens file:/proj/src/lib/x.txt. Any
			// failure gives null.
			URI anyUri = files.values().iterator().next().uri;
			String root = anyUri.toURL().toString();
			int slash = root.lastIndexOf('/');
			String nuUrl = root.substring(0, slash + 1) + relPath;
			URL rpp = new URL(nuUrl);
			return rpp.openStream();
		}
		catch(Exception e)
		{
			return null;
		}
		
	}

	public BlockNameResolver getLibraryInfo()
	{
		return library.getOrCreateScope(moduleName);
	}
}
