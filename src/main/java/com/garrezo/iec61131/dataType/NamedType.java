package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.StringUtils;

/**
 * represents a named type (MyFunctionBlock) vs.
 * primitive types (DINT)
 */

public abstract class NamedType extends DataType {  

	NamedType(ParseContext pc) {
		super(pc);
	}

	/**
	 * Throws when the name is empty, which is the value DataType starts with.
	 */
	public String requireName() {
		if (StringUtils.isEmpty(name))
			throw new GebException("a IecDataTypeCompUnit cannot have empty name"+this);

		return name;
	}

}
