/*
 * Models an expression naming one variable followed by an ordered chain of access fragments, which
 * are field accesses and array indexes. References come from a Variable, from source text (parse2)
 * or from a parse tree (validateTree). isComplete looks the variable up in scope when none is set
 * and checks that it is resolved. resolveType then walks the fragments, handing each one the type
 * reached so far, so returnType ends as the type of the last fragment. getLeafType repeats that
 * walk over the variable's init value.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.DerivedType;
import com.garrezo.iec61131.variable.ArrayReference;
import com.garrezo.iec61131.variable.FieldAccess;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class VariableReference extends Expression {
	
	/**
	 * Stays null until it is set directly or found by name in isComplete.
	 */
	private Variable variable = null;
	/**
	 * Null means no fragments. appendFragment and setReturnType create the list on first use.
	 */
	private List<com.garrezo.iec61131.variable.VariableReference> fragments = null;
	
	public static VariableReference create(Variable var, String field) {
		return createChecked(var, field, true);
	}
	
	/**
	 * With formal set, isComplete runs now and its result is discarded; any failure is recorded
	 * only as errors in the context.
	 */
	public static VariableReference createChecked(Variable var, String field, boolean formal) {
		ParseContext ctx = var.getContext();
		VariableReference ret = new VariableReference(ctx);
		ret.name = var.getName();
		ret.setVariable(var);
		if(field != null)
			ret.appendFragment(FieldAccess.create(ctx, field));
		if(formal)
			ret.isComplete();
		return ret;
	}

	public static VariableReference createTemp(DerivedType dt) {
		// Empty name and SPECIAL kind. Because the variable is set here, isComplete never looks a
		// name up for this reference.
		Variable var = Variable.create(dt.getContext(), "", dt, VariableKind.SPECIAL);
		VariableReference ret = new VariableReference(dt.getContext());
		ret.setVariable(var);
		// Resolves while the variable still carries dt. Only after that does it get dt's init
		// value.
		if(!Declaration.isResolved(ret))
			throw new GebException("unexpected error creating varref");
		var.setInitValue(dt.getInitValue());
		return ret;
	}

	public static VariableReference parse2(ParseContext ctx, String expression) {
		VariableReference varRef = new VariableReference(ctx);
		try{
			if(expression == null)
				expression = "";
			// A leading '%' marks a direct address: the whole string is checked as an AT name and
			// no fragments are parsed.
			if(expression.startsWith("%")) {
				varRef.name = expression;
				if(!Variable.isValidVarName(varRef.name, true)) {
					varRef.valid = false;
					if(ctx != null)
						ctx.addError("Bad sysntax for AT reference : '" + varRef.name + "'");
				}
			} else {
				// split before each '.' or '[' while keeping the delimiter
				String[] vParts = expression.split("(?=[.\\[])");
				varRef.name = vParts.length > 0 ? vParts[0] : "";
				if(varRef.name.length() == 0 || !Variable.isValidVarName(varRef.name, false)) {
					varRef.valid = false;
					if(ctx != null)
						ctx.addError("Bad reference : '" + expression + "'");
				}
				// Stops at the first bad fragment, and never starts if the base name is bad, so at
				// most one fragment error is added.
				for(int i = 1; i < vParts.length && varRef.valid; i++) {
					com.garrezo.iec61131.variable.VariableReference comp = null;
					if(vParts[i].startsWith(".")) {
						String fieldName = vParts[i].substring(1);
						if(!Variable.isValidVarName(fieldName, false)) {
							varRef.valid = false;
							if(ctx != null)
								ctx.addError("Bad reference, illegal field : '" + fieldName + "'");
						} else {
							comp = FieldAccess.create(ctx, fieldName);
							varRef.appendFragment(comp);
						}
					} else if(vParts[i].startsWith("[") && vParts[i].endsWith("]")) {
						ArrayReference idx = ArrayReference.parseIndex(ctx, vParts[i]);
						comp = idx;
						varRef.appendFragment(idx);
						// The parsed index is appended even when invalid; only the validity flag
						// records the failure.
						varRef.valid &= idx.isValid();
					} else {
						varRef.valid = false;
						if(ctx != null)
							ctx.addError("Bad reference, illegal fragment : '" + vParts[i] + "'");
					}
				}
			}
		} catch(Exception e) {
			CommonUtils.log(e);
			varRef.valid = false;
			if(ctx != null)
				ctx.addError("Unexpected exception " + e);
		}
		return varRef;
	}
	
	VariableReference(ParseContext context) {
		super(context);
	}
	
	@Override
	public DataType getDataType() {
		return returnType;
	} 
	
	/**
	 * Lists the variable's type, then each fragment's type as it currently stands. A null entry
	 * ends the list early. Unlike resolveType, this does not set parent types.
	 */
	public List<DataType> getTypeChain() {
		List<DataType> ret = new ArrayList<>();
		DataType current = variable.getDataType();
		ret.add(current);
		if(fragments != null) {
			for(com.garrezo.iec61131.variable.VariableReference comp : fragments) {
				if(current == null)
					return ret;
				current = comp.getDataType();
				ret.add(current);
			}
		}
		return ret;
	}
	
	/**
	 * Each fragment gets the previous type as parent, e.g. for a.b, b receives a's type. With
	 * force, an unresolved fragment returns false and leaves returnType at the last type reached.
	 * Without force, nothing is checked and setResult(true) records success.
	 */
	public boolean resolveType(boolean force) {
		returnType = variable.getDataType();
		if(fragments != null) {
			for(com.garrezo.iec61131.variable.VariableReference comp : fragments) {
				comp.setParentType(returnType);
				if(force) {
					if(!isResolved(comp))
						return false;
				}
				returnType = comp.getDataType();
			}
		}
		if(!force)
			setResult(true);
		return true;
	}
	
	@Override
	public boolean isComplete() {
		if(name == null)
			name = "__NONAME__";
		if(variable == null)
			variable = scope.findVariable(getName());
		if(variable == null) {
			// Names starting with "_fb" are reported through addErrorIfEmpty rather than addError.
			if(name.startsWith("_fb"))
				return addErrorIfEmpty("Variable '" + getName() + "' not found ");
			return addError("Variable '" + getName() + "' not found");
		}
		if(!isResolved(variable)) {
			return false;
		}
		if(!resolveType(true))
			return false;
		if(returnType == null || variable == null)
			return addError("error type check var " + name);
		return true;
	}
	
	public Variable getVariable() {
		return variable;
	}

	public List<com.garrezo.iec61131.variable.VariableReference> getFragments() {
		return fragments;
	}

	public void setVariable(Variable variable) {
		this.variable = variable;
	}

	public void setFragments(List<com.garrezo.iec61131.variable.VariableReference> components) {
		this.fragments = components;
	}
	
	/**
	 * Appends varPart exactly as appendFragment does and leaves returnType untouched.
	 */
	public void setReturnType(com.garrezo.iec61131.variable.VariableReference varPart) {
		if(fragments == null)
			fragments = new ArrayList<>();
		fragments.add(varPart);
	}
	
	@Override
	protected boolean validateTree(CommonTree tree) {
		boolean ok = true;
		if(tree.getChildCount() < 1) {
			addError("Not enough nodes to define a variable reference '" + tree.toStringTree() + "'");
			return false;
		}
		// Child 0 supplies the name and every later child becomes a fragment. Once ok is false,
		// later children are still built and validated but no longer appended.
		name = tree.getChild(0).getText();
		int childCount = tree.getChildCount();
		for(int i = 1; i < childCount; i++) {
			CommonTree child = (CommonTree) tree.getChild(i);
			com.garrezo.iec61131.variable.VariableReference part = com.garrezo.iec61131.variable.VariableReference.create(ParseContext.withTree(getContext(), child));
			ok &= part.isValid();
			if(ok)
				appendFragment(part);
		}
		return ok;
	}
	
	public boolean hasFragments() {
		if(fragments != null && fragments.size() > 0)
			return true;
		return false;
	}
	
	public void appendFragment(com.garrezo.iec61131.variable.VariableReference component) {
		if(fragments == null)
			fragments = new ArrayList<>();
		fragments.add(component);
	}

	public Expression getLeafType() {
		// Descends through the init literal one fragment at a time. Given a[2].x, prefix "a"
		// supplies the array type to turn fragment [2] into an element index, and that element, a
		// StructLiteral, yields field x. Returns null as soon as any step does, and returns the
		// whole init value when there are no fragments.
		Expression ret = variable.getInitValue();
		if(ret == null || fragments == null)
			return ret;
		
		List<VariableReference> prefixes = getPrefixes();
		for(int i = 1; i < prefixes.size() && ret != null; i++) {
			com.garrezo.iec61131.variable.VariableReference comp = fragments.get(i - 1);
			if(ret instanceof ArrayExpression) {
				ArrayType arr = (ArrayType) prefixes.get(i - 1).getDataType().unwrapDerived();
				int idx = ((ArrayReference) comp).computeIndex(arr);
				ret = ((ArrayExpression)ret).getElementAt(idx);
			} else if(ret instanceof StructLiteral) {
				String name = ((FieldAccess) comp).getFieldName();
				ret = ((StructLiteral) ret).getField(name);
			} else
				throw new GebException("???" + ret.getClass());
		}
		return ret;
	}
	
	/**
	 * Builds one reference per prefix: the bare variable, then the first 1..n fragments. The
	 * subList views share the fragment list, and each result of resolveType(true) is ignored.
	 */
	private List<VariableReference> getPrefixes() {
		List<VariableReference> ret = new ArrayList<>();
		VariableReference tmp = new VariableReference(getContext());
		tmp.setName(getName());
		tmp.setVariable(variable);
		tmp.resolveType(true);
		ret.add(tmp);
		if(fragments != null) {
			for(int i = 0; i < fragments.size(); i++) {
				tmp = new VariableReference(getContext());
				tmp.setName(getName());
				tmp.setVariable(variable);
				tmp.setFragments(fragments.subList(0, i + 1));
				tmp.resolveType(true);
				ret.add(tmp);
			}
		}
		return ret;
	}

	public List<com.garrezo.iec61131.variable.VariableReference> getFragmentList() {
		return fragments;
	}

	public static boolean isParsable(String new_datum) {
		// With no context, parsing records no errors and only the valid flag is read.
		if(parse2(null, new_datum).valid)
			return true;
		return false;
	}
	
	/**
	 * create runs isComplete on the bare variable. The copy gets a new list holding the same
	 * fragment objects, and it must then resolve or an exception is thrown.
	 */
	public VariableReference copy() {
		VariableReference ret = create(getVariable(), null);
		ret.setVariable(variable);
		ret.fragments = new ArrayList<>();
		if(fragments != null)
			ret.fragments.addAll(fragments);
		if(!Declaration.isResolved(ret))
			throw new GebException("unexpected error creating varref");
		return ret;
	}

	/**
	 * Reading requires a readable variable and that every fragment reports isLvalue.
	 */
	public boolean isReadable() {
		if(variable == null || !variable.canRead(true))
			return false;
		if(fragments != null) {
			for(com.garrezo.iec61131.variable.VariableReference fragment : fragments) {
				if(!fragment.isLvalue())
					return false;
			}
		}
		return true;
	}

	/**
	 * Writing requires a writable variable and that every fragment reports isAssignable.
	 */
	public boolean isWritable() {
		if(variable == null || !variable.canWrite(true))
			return false;
		if(fragments != null) {
			for(com.garrezo.iec61131.variable.VariableReference fragment : fragments) {
				if(!fragment.isAssignable())
					return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// Falls back to the raw name when no variable is bound, then appends each fragment's own
		// text in order.
		String vName = variable == null ? String.valueOf(name) : variable.getName();
		if(fragments != null) {
			StringBuilder sb = new StringBuilder(vName);
			for(com.garrezo.iec61131.variable.VariableReference frag : fragments) {
				sb.append(frag.toString());
			}
			return sb.toString();
		}
		return vName;
	}

}
