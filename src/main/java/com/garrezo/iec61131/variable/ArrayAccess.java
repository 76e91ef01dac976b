/*
 * One array-element step in a variable reference chain. create ties the step to the array type
 * being indexed and sets its result to true. getDataType answers with that array's element type,
 * after unwrapping a derived type, and toString renders the step as .a[index]. The index is kept
 * as plain text and isComplete always reports success, so nothing here checks it.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.DataType;

public class ArrayAccess extends ArrayReference {
    private String index;

    private ArrayAccess(ParseContext context, String index) {
        super(context);
        this.index = index;
    }

    /**
     * The parse context is borrowed from the parent array type, so the step needs no tree of its
     * own.
     */
    public static ArrayAccess create(ArrayType parentType, String index) {
        ArrayAccess ref = new ArrayAccess(parentType.getContext(), index);
        ref.setParentType(parentType);
        ref.setResult(Boolean.valueOf(true));
        return ref;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public DataType getDataType() {
        // The cast assumes the parent type, once unwrapped, is an ArrayType; any other type throws
        // ClassCastException here.
        return ((ArrayType) parentType.unwrapDerived()).getElementType();
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(".a[").append(index).append("]").toString();
    }
}
