package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;

/**
 * A result holder that can also be matched to a data type by name.
 */
public interface TypedResultVisitor extends CompileResultHolder {
	public boolean compareByName(EnumIecDataTypePrimitive d0);
}
