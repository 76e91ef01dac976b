package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;

/**
 * A result holder whose generic type can be narrowed to a given kind; adoptType answers whether
 * it took that kind.
 */
public interface TypedResultVisitor extends CompileResultHolder {
	public boolean adoptType(EnumIecDataTypePrimitive kind);
}
