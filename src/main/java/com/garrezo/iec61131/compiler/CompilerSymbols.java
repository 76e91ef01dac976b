/*
 * Collects the compiler project's symbol data from its module scope. That data is the project's
 * dependency names, the sorted programs, located globals grouped by location text, the names of
 * the globals that filterVariables keeps, and, per dependency library, the POUs whose names the
 * programs depend on. The constructor only creates empty containers, and initialize fills them;
 * symbolNames stays null until initialize runs. getDataTypes, getVariablesByGroup,
 * getVariablesByKey and getSymbolNames return the fields themselves, so callers see and share the
 * same collections.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.IndexedMap;
import com.garrezo.util.NameList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompilerSymbols {

    /**
     * Dependency project names from listDependencies, in returned order, including any that
     * initialize later skips when grouping.
     */
    private NameList<String>                 names;
    /**
     * Library name to the POUs of that library that the project's programs depend on, in insertion
     * order.
     */
    private Map<String, List<Pou>>       variablesByGroup;
    private ArrayList<Program>               dataTypes;
    private NameList<String>                 symbolNames;
    /**
     * Location text to the located globals sharing it; each set keeps the order in which the
     * globals were sorted.
     */
    private IndexedMap<String, Set<Variable>> variablesByKey;

    final CompilerData compilerHelper;

    CompilerSymbols(CompilerData iecCompiler) {
        this.compilerHelper = iecCompiler;

        names            = new NameList<>();
        variablesByGroup = new LinkedHashMap<>();
        dataTypes        = new ArrayList<>();
        variablesByKey   = new IndexedMap<>();
    }

    final void initialize() {
        // Fails fast when there is no helper or the unit compiler reported errors, because a scope
        // from a failed compile cannot be relied on.
        if (compilerHelper.helper == null || compilerHelper.helper.unitCompiler.hasErrors()) {
            throw new RuntimeException("no iecCompilerHelper or errors " + compilerHelper.projectName);
        }

        Collection<String> uses = this.compilerHelper.helper.scopes.listDependencies(this.compilerHelper.projectName, true);
        for (String usedProject : uses) {
            this.names.add(usedProject);
        }

        ModuleScope scope = getScope();
        List<Program> dataTypes = scope.getPrograms();
        for (Program t : dataTypes) {
            this.dataTypes.add(t);
        }
        // Sorting uses Program's natural order, so the list order does not depend on the scope's
        // order.
        Collections.sort(this.dataTypes);

        List<Variable> globals = new ArrayList<>();

        globals.addAll(scope.getAllVariables(true));
        // only located globals have a location text to key them by
        globals.removeIf(g -> !g.hasLocation());
        if (!globals.isEmpty()) {
            // Sorting before grouping makes each location's set, a LinkedHashSet, hold its
            // variables in comparator order.
            Collections.sort(globals, new VariableAddressComparator(this));
            for (Variable g : globals) {
                String key = g.getLocation().text;
                // The first global at a location creates its set; later globals at the same text
                // join it.
                if (!variablesByKey.containsKey(key))
                    variablesByKey.put(key, new LinkedHashSet<>());
                variablesByKey.get(key).add(g);
            }
        }

        // the globals with storage, as the interpreter instantiates them; the debugger reports them
        // keyed by their index here
        symbolNames = new NameList<>();
        // A name's index in symbolNames follows the order filterVariables returns, so that order
        // must stay stable.
        List<Variable> locals = RealFormatter.filterVariables(scope.getAllVariables(true), true);
        for (Variable local : locals) {
            symbolNames.add(local.getName());
        }

        // Dependency names come from the local, unsorted program list; it has the same contents as
        // the sorted field.
        Set<String> depNames = CompilationUnit2.collectDependencies(dataTypes);

        for (String lib : this.names) {
            if (lib.equals("m__STDLIB__")) {
                continue;
            }
            // Each non-skipped library gets an entry, even when none of its POUs is used.
            this.variablesByGroup.put(lib, new ArrayList<Pou>());
            for (DataType _dt : scope.getRegistry().getModule(lib).listPous()) {
                // Every entry returned here must be a Pou, or the cast throws ClassCastException.
                Pou dt = (Pou) _dt;

                // POUs the programs do not depend on are left out of the group.
                if (!depNames.contains(dt.getName())) {
                    continue;
                }
                this.variablesByGroup.get(lib).add(dt);
            }
        }
    }

    public List<String> getNames() {
        return names.toList();
    }

    public List<Program> getDataTypes() {
        return dataTypes;
    }

    public Map<String, List<Pou>> getVariablesByGroup() {
        return variablesByGroup;
    }

    public IndexedMap<String, Set<Variable>> getVariablesByKey() {
        return variablesByKey;
    }

    public ModuleScope getScope() {
        return this.compilerHelper.helper.scopes.getModule(this.compilerHelper.projectName);
    }

    public NameList<String> getSymbolNames() {
        return symbolNames;
    }

}
