/*
 * Keeps the modules of a compilation by name, gives each a numeric id, and tracks named scope
 * resolvers, per-name CompilerData, message listeners and a compile state. createModule is the
 * normal way in: it reuses or allocates an id, adds includes, registers the scope through
 * putModule, then computes aliases. Dependency and cycle queries walk included modules recursively
 * through getModule, which throws for unknown names. getInstance returns one shared registry,
 * while newRegistry creates independent ones.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.compiler.CompilerData;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * a registry which maps names of modules to SymbolTables/modulescopes
 *
 */
public class SymbolTableRegistry {
	/**
	 * allocateId always gives this module id 0, and clearModules(true) keeps it.
	 */
	public static final String STDLIB_MODULE_NAME = "m__STDLIB__";
	public static final String MAIN_MODULE_NAME = "m_main__";

	
	private static SymbolTableRegistry instance= new SymbolTableRegistry();  //shared instance

	public static synchronized SymbolTableRegistry getInstance() {
		return instance;
	}	
	
	public static SymbolTableRegistry newRegistry() {
		return new SymbolTableRegistry();
	}

    /**
     * 0 before compiling, 1 after startCompiling, 2 after finishCompiling.
     */
    private int state = 0;
	/**
	 * Insertion order is kept, so getModuleNames and toString list modules in registration order.
	 */
	private final Map<String, ModuleScope> modules=new LinkedHashMap<>();
	private final Map<String, BlockNameResolver> scopesByName = new HashMap<>();
	/**
	 * Maps allocated ids back to names. The stdlib is never entered here because it gets id 0
	 * without allocation.
	 */
	private final Map<Integer, String> moduleNames = new HashMap<>();
	
	private final Map<String,CompilerData> compilers = new HashMap<>();
	private long createdAt;
	private final Set<MessageSink> listeners = new HashSet<>();

	private SymbolTableRegistry() {
		createdAt = System.currentTimeMillis();
	}

	public boolean hasModule(String name) {
		return this.modules.containsKey(name);
	}
	
	//places a module into this registry
	synchronized boolean putModule(String name, ModuleScope table) {	
		// Rejects empty names and names with characters outside letters, digits, '_' and '-'.
		validateName(name);
		
		if(!name.equals(table.getModuleName())) {
			throw new GebException(MessageFormat.format("module must have same name as symboltable {0}!={1}", 
					name, table.getModuleName()));
		}
		// Returns true when an existing module of that name was replaced.
		boolean previouslyExisted = modules.containsKey(name);
		modules.put(name, table);
		return previouslyExisted;
	}
	
	public synchronized ModuleScope createModule(String moduleName, boolean ifExistsOverwrite, Collection<String> includes, boolean avoidClash) {
		int id = -1;
		if(StringUtils.isEmpty(moduleName)) {
			throw new GebException("bad module name: "+moduleName);
		}
		
		// Overwriting reuses the old module's id, so moduleNames still maps that id to this name.
		if(hasModule(moduleName)) {
			if(ifExistsOverwrite) {
				//take the id of the existing module
				ModuleScope delete = getModule(moduleName);
				id = delete.moduleId ;
			}
			else {
				throw new GebException("module already exists: "+moduleName);
			}
		}
		
		if(id<0) {
			// Only reached for a new name, because an overwritten module always has an id of 0 or
			// more.
			id = allocateId(moduleName);
		}
		
		ModuleScope st = new ModuleScope(moduleName, this, id);
		if(includes != null) {
			for(String include : includes) {
				// Includes are added before registration and alias computation, so computeAliases
				// sees them.
				st.includeModule(include);
			}
		}
		putModule(moduleName, st);
		// the aliases must be there before the first type is added or looked up
		st.computeAliases(false);
		return st;
	}

	private int allocateId(String moduleName) {
		if(moduleName.equals(STDLIB_MODULE_NAME)) {
			return 0;
		}
		
		// Takes the smallest free id from 1 upward; with ids 1 and 3 taken, the new module gets 2.
		int id = 1;
		while(moduleNames.containsKey(id)) {
			id ++;
		}
		
		moduleNames.put(id, moduleName);
		return id;
	}
	
	public synchronized boolean removeModule(String name) {
		ModuleScope prev = this.modules.remove(name);
		if(prev!= null) {
			// Frees the id so allocateId can hand it out again.
			moduleNames.remove(prev.moduleId);					
		}
		return prev != null;
	}
	
	public synchronized void clearModules(boolean keepLibraries) {
		// Names are collected first and removed afterwards, because removing from modules while
		// iterating its key set would throw ConcurrentModificationException.
		Set<String> remove = new HashSet<>();
		//fetch modules to delete
		for(String name: this.modules.keySet()) {
			if(keepLibraries && name.equals(STDLIB_MODULE_NAME)) {
				continue;  //do not delete standard library
			}
			remove.add(name);
		}

		//now finally delete
		for(String name: remove) {
			removeModule(name);
		}
		
	}

	public Set<String> getModuleNames() {
		// Returns the live key view, so it reflects later additions and removals.
		return this.modules.keySet();
	}
	
	/**
	 * Polls every 30 ms, waiting for the stdlib to be both present and compiled. It throws once
	 * more than timeout milliseconds have passed since the first poll.
	 */
	public ModuleScope awaitStdLib(int timeout) {
		ModuleScope stdLib = this.modules.get(STDLIB_MODULE_NAME);
		if(stdLib != null && stdLib.isCompiled()) {
			return stdLib;
		}
		
		long start = System.currentTimeMillis();
		while(stdLib == null || !stdLib.isCompiled()) {
			long now = System.currentTimeMillis();
			
			if(now > start + timeout) {
				throw new GebException("sdtlib not compiled");
			}
			
			com.garrezo.util.CommonUtils.sleepMillis(30);
			stdLib = modules.get(STDLIB_MODULE_NAME);
		}
		
		return stdLib;
	}
	
	public String getModuleName(int moduleId) {
		return moduleNames.get(moduleId);
	}
	
	public ModuleScope getModule(String name) {
		if(name == null) {
			throw new GebException("null modulename");
		}
		
		ModuleScope ret= this.modules.get(name);
		if(ret == null) {
			throw new GebException("module '"+name+"' not found (not compiled?)");
		}
		return ret;
	}
	
	public void clearAll() {
		modules.clear();//clear the stored table
	}
	
	private void validateName(String name) {
		// The regex matches any name containing a character outside A-Z, a-z, 0-9, '_' and '-'.
		// For example, "m_main__" passes and "a.b" is rejected.
		if(StringUtils.isEmpty(name) || name.matches(".*[^A-Z0-9a-z_-].*")) {
			throw new GebException("Invalid name for inclusion in SymbolTable ("+name+")");
		}
	}

	public boolean isAcyclic(String startingModule) {	
		Set<String> visited = new HashSet<>();	
		return checkAcyclic(startingModule, visited);
	}
	
	//all elements must be checked after adding a module name
	private boolean checkAcyclic(String startingModule, Set<String> visited) {	
		//do not modify visited, duplicates in hashset wont be added anyway		
		Set<String> newVisited= new HashSet<>(visited);
		newVisited.add(startingModule);
		
		//recursively traverse all elements of this table's list
		for(String element : getModule(startingModule).getIncludedModules()){
			// visited holds the modules above the current one. If A includes B and B includes A,
			// then checkAcyclic(A, {}) recurses to checkAcyclic(B, {A}), which finds A and returns
			// false.
			if(visited.contains(element)) {//element already in list->there is a cycle or duplicate
				return false;//not acyclic
			}
			if(!checkAcyclic(element, newVisited)) {//visited is saved and passed recursively
				return false;//not acyclic iteration
			}
		}

		return true;
	}
	
	public LinkedHashSet<String> getDependencies(String startWith, boolean selfAlso){
		// Repeated names collapse to their first occurrence in the reversed order.
		return new LinkedHashSet<>(listDependencies(startWith, selfAlso));
	}
		
	private ArrayList<String> collectDependencies(String start, boolean includeSelf, boolean sortTop, int level){
		// Limits include depth to 16 levels, which also stops endless recursion on a cyclic
		// include.
		if (level >16) {
			throw new GebException("Cycle in module dependecies");
		}

		ArrayList<String> result = new ArrayList<>();
		if(includeSelf) {
			result.add(start);
		}
		
		if( !this.hasModule(start)) {
			throw new GebException("Module/project '"+ start +"' nor found in compiler registry");
		}
		
		for(String included : getModule(start).getIncludedModules()) {
			// Nested calls always add the included module itself and never reverse, so only the
			// top-level list is reversed.
			ArrayList<String> subs = collectDependencies(included, true, false, level+1);
			for(String s : subs) {
				result.add(s);
			}
		}
		
		if(sortTop) {
			// If A includes B and B includes C, the list [A,B,C] becomes [C,B,A], so dependencies
			// come before the modules that need them.
			Collections.reverse(result);
		}
		
		return result;
	}
	
	/** recursively collects the module and its dependencies (included modules), in reversed order.
	 * @param startWith
	 * @param selfAlso
	 */
	public List<String> listDependencies(String startWith, boolean selfAlso){
		return collectDependencies(startWith, selfAlso, true, 0);
	}
	
	@Override
	public String toString() {
		StringBuilder b=new StringBuilder("SymbolTableRegistry ");
		b.append(createdAt);
		b.append(" {");
		for(String s:getModuleNames()) {
		// Each module is printed with its identity hash in hex, which shows whether two registries
		// hold the same scope object.
		b.append(MessageFormat.format("{0}[{1}] ", s, CommonUtils.identityHex(this.getModule(s))));
		}
		b.append("}");
		return b.toString();
	}

	public void startCompiling() {
		this.state = 1;		
	}
	
	public void finishCompiling() {
		this.state = 2;
	}

	public boolean isCompiled() {
		return state == 2;
	}

	public boolean isCompiling() {
		return state == 1;
	}
	
	public static boolean isCompiledGlobally() {
	    // The static variants only ever query the shared instance, not registries made by
	    // newRegistry.
	    return SymbolTableRegistry.getInstance().isCompiled();
	}

	public static boolean isCompilingGlobally() {
	    return SymbolTableRegistry.getInstance().isCompiling();
	}


	public void addListener(MessageSink l) {
		listeners.add(l);
	}
	
	public void removeListener( MessageSink l) {
		listeners.remove(l);
	}

	public void unloadModule(String name) {
		// Marks the module compiled and notifies each listener with its name, except for the
		// stdlib.
		this.getModule(name).markCompiled();
		if(STDLIB_MODULE_NAME.equals(name)) {
			//do not inform listeners
		}
		else {
			for(MessageSink l : listeners) {
				l.report(name);
			}
		}
	}

	public CompilerData getOrCreateCompiler(String name) {
		// Lazily creates at most one CompilerData per name and returns the stored one after that.
		if(!compilers.containsKey(name)) {
			compilers.put(name, new CompilerData(name));
		}
		return compilers.get(name);
	}
	
	/**
	 * The modified flag is true only when the scope was created by this call; a reused scope is
	 * reset to false.
	 */
	public synchronized BlockNameResolver getOrCreateScope(String scopeName) {
		BlockNameResolver ret = null;
		if(this.scopesByName.containsKey(scopeName)) {
			ret = this.scopesByName.get(scopeName);
			ret.setModified(false);
		}
		else {
			ret = new BlockNameResolver(this, scopeName);
			this.scopesByName.put(scopeName, ret);
			ret.setModified(true);
		}
		return ret;
	}

}
