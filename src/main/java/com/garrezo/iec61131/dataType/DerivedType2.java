/*
 * Base for derived types that may have no name of their own: the name is filled with a unique id
 * on first read, and the owner is the symbol frame current at construction.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.StringUtils;

public abstract class DerivedType2 extends DataType {

	/**
	 * owner Named type
	 */
	private NamedType owner;

	public DerivedType2(final ParseContext context){
		super(context);
		this.name= null;
		if (scope != null) {
			owner = scope.getModule().getSymbolHelper().currentFrame();
		}
	}

	@Override
	public String getName() {
		if (StringUtils.isEmpty(name)){
			name = getUniqueId();
		}
		return name;
	}
	
	public NamedType getOwner() {
		return owner;
	}
}
