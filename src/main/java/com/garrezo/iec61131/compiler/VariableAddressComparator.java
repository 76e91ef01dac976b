/*
 * Sorts Variables by location address: the raw compare casts both arguments and passes them to
 * compareVariables, which returns the sign that compareAddress gives between their two locations.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.variable.Variable;
import java.util.Comparator;

/**
 * Orders Variables by location address. Both arguments must be Variables, or the casts throw.
 */
class VariableAddressComparator implements Comparator {

    final CompilerSymbols owner;

    VariableAddressComparator(CompilerSymbols owner) {
        this.owner = owner;
    }

    public int compareVariables(Variable v1, Variable v2) {
        // A Variable whose getLocation returns null throws NullPointerException here.
        int a = v1.getLocation().compareAddress(v2.getLocation());
        return a;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Variable v1 = (Variable) obj1;
        Variable v2 = (Variable) obj2;
        return compareVariables(v1, v2);
    }
}
