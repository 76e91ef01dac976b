/*
 * Tracks which source locations are forced, using string keys built from a line number, a
 * source-file URI and a name joined by tabs. The constructor indexes each statement of each POU in
 * the module under such a key. For keys made by keyOf, the name part is the module name. addForced
 * and removeForced edit a separate set of keys built from the parts the caller supplies. isForced
 * and isConsistent rebuild the key of an instance's declaration and compare its unique id with the
 * indexed statement, so a different statement now sitting at the same location no longer matches.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SourceFile;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * List of variables indexed by source location.
 */
public class ForcedVariables {

	/**
	 * Keys passed to addForced; a key's presence here is what marks a location as forced.
	 */
	private final HashSet<String> forcedKeys = new HashSet<>();

	/**
	 * Statement indexed at construction for each key; lets later checks tell whether a key still
	 * refers to the same declaration.
	 */
	private final HashMap<String, Statement> variablesByKey = new HashMap<>();

	public ForcedVariables(ModuleScope m) {
		List<Pou> pous = m.listPous();
		for (Pou pou : pous) {
			indexStatements(pou);
		}
	}

	private void indexStatements(Pou pou) {
		List<Statement> items = pou.getStatements();
		for (Statement item : items) {
			String key = keyOf(item);
			if (StringUtils.isNotEmpty(key)) {
				// When two statements give the same key, such as two on one line of the same file,
				// the first one indexed is kept.
				if (!variablesByKey.containsKey(key))
					variablesByKey.put(key, item);
			}
		}
	}

	private String buildKey(String fullName, String fileURI, int lineNum) {
		String key = lineNum + "\t" + fileURI + "\t" + fullName;
		return key;
	}

	private String keyOf(Declaration entry) {
		if (entry == null) {
			return "";
		}
		// Any failure resolving the scope, module or source file yields "", which indexStatements
		// skips; because buildKey always inserts two tabs, "" is never in forcedKeys.
		try {

			SourceFile sourceFile = entry.getScope().getModule().getSourceFile(entry.getUri());
			int lineNum = entry.getLine();
			String key = buildKey(entry.getScope().getModule().getModuleName(), sourceFile.uri.toString(),
					lineNum);
			return key;
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public void addForced(String fullName, String fileURI, int lineNum) {
		forcedKeys.add(buildKey(fullName, fileURI, lineNum));
	}

	public void removeForced(String fullName, String fileURI, int lineNum) {
		String key = buildKey(fullName, fileURI, lineNum);
		forcedKeys.remove(key);
	}

	/**
	 * Verify if var is forced. Verifies we're accessing the same object.
	 */
	public boolean isForced(IecInstance runner) {

		// A null declaration or failed lookup gives key "", which is never forced, so the method
		// returns false before getUniqueId is called.
		if (!runner.hasSource()) {
			return false;
		}

		Declaration entry = runner.getElement();
		String strkey = keyOf(entry);
		if (!forcedKeys.contains(strkey)) {
			return false;
		}

		if (variablesByKey.containsKey(strkey)) {
			// Forced only when the instance's declaration is the statement indexed at this key; a
			// different object at the same file, line and module gives false.
			return entry.getUniqueId().equals(variablesByKey.get(strkey).getUniqueId());
		} else {
			// A forced key that matched no statement at construction is treated as forced without
			// an identity check.
			return true;
		}
	}

	/**
	 * Verify if var is (still) consistent
	 */
	public boolean isConsistent(IecInstance runner) {

		// Unlike isForced, this does not look at forcedKeys: it only reports whether the indexed
		// statement, if any, is still the same object.
		if (!runner.hasSource()) {
			return false;
		}

		Declaration entry = runner.getElement();
		String key = keyOf(entry);
		// A key of "" from a null declaration or failed lookup is never indexed, so that case also
		// returns true.
		if (variablesByKey.containsKey(key)) {
			return entry.getUniqueId().equals(variablesByKey.get(key).getUniqueId());
		} else {
			// new variable
			return true;
		}
	}


}
