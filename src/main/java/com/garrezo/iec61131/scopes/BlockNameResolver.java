/*
 * Keeps one module's name state for the compile phases: resolve rebuilds the alias table from
 * StandardFunctions and marks every alias pending, then resolveAll checks the pending aliases
 * against the module's functions and refills the catalog. The modified flag gates rebuilding, so a
 * rebuild needs setModified(true) or resolve(true) first. Two static predicates classify names by
 * the reserved prefix.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.iec61131.dataType.Pou;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves the block names of one module (kept by the registry under the module name): the aliases
 * of the generic standard functions (ADD stands for ADD_INT, ADD_REAL...), the aliases still to be
 * checked against the module's functions during the compile phases, and the catalog of its pous.
 */
public class BlockNameResolver {

	/** prefix of the predefined macros (asserts, messages, sleeps...) of the standard library */
	public static final String RESERVED_PREFIX = "_GEB_";

	private final SymbolTableRegistry registry;
	public final String scopeName;

	/**
	 * Starts false, so resolve(false) does nothing until setModified(true); resolve clears it
	 * after each rebuild.
	 */
	private boolean modified;
	private int phase = 0;

	/** generic name -> typed function names */
	private final Map<String, LinkedHashSet<String>> aliases = new LinkedHashMap<String, LinkedHashSet<String>>();

	/** aliases whose targets have not been checked yet */
	private final Set<String> pending = new LinkedHashSet<String>();

	/** pou name -> entry, for the catalog (CategoryNode) */
	final Map<String, CatalogEntry> catalogEntries = new LinkedHashMap<String, CatalogEntry>();

	BlockNameResolver(SymbolTableRegistry registry, String scopeName) {
		this.registry = registry;
		this.scopeName = scopeName;
	}

	/**
	 * Rebuilds the alias table. Only the standard library has aliases: every standard operator
	 * stands for the typed functions registered for it while the library was parsed
	 * (StandardFunctions.addExtension). Each alias is then pending until resolveAll checks it.
	 */
	public void resolve(boolean force) {
		if (!force && !modified) {
			return;
		}
		// Both tables are emptied first, so operators whose extensions are gone disappear; for any
		// module but the standard library they stay empty.
		aliases.clear();
		pending.clear();
		if (SymbolTableRegistry.STDLIB_MODULE_NAME.equals(scopeName)) {
			// Sorted so the LinkedHashMap iterates operators alphabetically whatever the order of
			// STANDARD_OPERATORS, e.g. ADD before MUL.
			List<String> operators = new ArrayList<String>(StandardFunctions.STANDARD_OPERATORS);
			Collections.sort(operators);
			for (String operator : operators) {
				Set<String> extensions = StandardFunctions.getExtensions(operator);
				// An operator without typed functions gets no alias and is never pending, so
				// resolveAll skips it.
				if (extensions == null || extensions.isEmpty()) {
					continue;
				}
				List<String> typedNames = new ArrayList<String>(extensions);
				Collections.sort(typedNames);
				aliases.put(operator, new LinkedHashSet<String>(typedNames));
				pending.add(operator);
			}
		}
		modified = false;
	}

	/**
	 * Returns the live map, not a copy; changing it changes what resolveAll compares against.
	 */
	public Map<String, LinkedHashSet<String>> getAliases() {
		return aliases;
	}

	public Set<String> getPending() {
		return pending;
	}

	/**
	 * Keeps the aliases but drops the pending checks, so resolveAll checks nothing until resolve
	 * runs again.
	 */
	public void reset() {
		pending.clear();
		phase = 0;
	}

	/** the compile phase of the module: 1 parse, 2 aliases, 3 resolve, 4 type check, 5 AT addresses, 6 done */
	public void setPhase(int phase) {
		this.phase = phase;
	}

	/**
	 * Checks that every pending alias names only functions of the module (the module reports the
	 * others), then lists the module's pous in the catalog.
	 */
	public boolean resolveAll() {
		boolean ok = true;
		ModuleScope module = registry.getModule(scopeName);
		// An alias passes when the module finds as many functions under its name as the alias
		// lists: ADD with 2 targets and 2 found passes, 1 found sets ok false. The loop continues
		// after a failure.
		for (String alias : pending) {
			ok &= module.findFunctions(alias, false).size() == aliases.get(alias).size();
		}
		// Each alias is checked once per resolve; a second resolveAll passes the alias part
		// trivially.
		pending.clear();

		catalogEntries.clear();
		for (Pou pou : module.listPous()) {
			// Defaults to the module name; a pou whose file name matches a section's libraryFile
			// takes that section's displayName, and with several matches the last in values()
			// order wins.
			String category = scopeName;
			for (StandardLibrary section : StandardLibrary.values()) {
				if (section.libraryFile.equals(pou.getFileName(false))) {
					category = section.displayName;
				}
			}
			// Keyed by pou name: a later pou with the same name replaces the entry but keeps its
			// first position.
			catalogEntries.put(pou.getName(), new CatalogEntry(pou.getName(), category, pou));
		}
		return ok;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * The predefined macros of the standard library are reserved: they may be called as
	 * statements and get the source line.
	 */
	public static boolean isReservedWord(String name) {
		// Null is never reserved, and the test is case-sensitive.
		return name != null && name.startsWith(RESERVED_PREFIX);
	}

	/**
	 * Blocks called with their first input only, as statements for their effect: the predefined
	 * macros (_GEB_ASSERT_, _GEB_SLEEP_MSECS_...); their result is not used.
	 */
	public static boolean isSingleInputFunction(String name) {
		return isReservedWord(name);
	}
}
