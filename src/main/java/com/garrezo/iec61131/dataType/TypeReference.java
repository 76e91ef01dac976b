package com.garrezo.iec61131.dataType;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.CommonUtils;

/**
 * Reference to a type by name. It is resolved against the scope on first use, and the result is
 * kept.
 */
public class TypeReference extends Declaration {
	/**
	 * link to resolved type
	 */
	private DataType resolved =null;
	private boolean unresolvedFlag;

	private TypeReference(final ParseContext context){
		super(context);
	}

	/**
	 * A reference which is not resolved.
	 * @param context
	 * @return
	 */
	public static TypeReference unresolvedReference(final ParseContext context){
		final TypeReference dr = new TypeReference(context);
		// Only this factory sets the flag. A named reference that fails to resolve does not set
		// it.
		dr.unresolvedFlag = true;
		return dr;
	}

	/**
	 * Note that no reference is tracked here.
	 * @param name the type name to resolve
	 * @return 
	 */
	public static TypeReference namedReference(final String name, final ParseContext context){
		final TypeReference ref = new TypeReference(context);
		ref.setName(name);
		return ref;
	}

	/**
	 * create an already resolved reference
	 */
	public static TypeReference referenceTo(final DataType toDt, final ParseContext context){
		final TypeReference dr = new TypeReference(context);
		// Already resolved, so resolve never looks it up and never registers it with the scope.
		dr.resolved = toDt;
		dr.setName(toDt.getName());
		return dr;
	}

	/**
	 * find the real type from the reference
	 * @return the final resolved type or null if not available
	 */
	public DataType resolve(){
		// A successful resolution is cached and registered with the scope only once. A failure is
		// not cached, so later calls try again.
		if (resolved == null){
			resolved = getScope().getModule().resolveType(name,getContext());
			if (resolved ==null) return null;
			if (! name.equals(resolved.getName()))
				CommonUtils.log("?? ");
			getScope().getModule().recordLintSource(resolved,this);
		}
		return resolved;
	}

	@Override
	public String toString() {
		// Shows "?" while unresolved. Calling toString does not trigger resolution.
		return resolved == null ? "?" : resolved.toString();
	}

	public boolean isUnresolved() {
		return unresolvedFlag;
	}
}
