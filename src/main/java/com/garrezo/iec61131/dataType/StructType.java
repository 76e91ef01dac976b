/*
 * Models a structured type whose fields are Variables kept in declaration order. validateTree
 * turns each VAR_DECL child of the struct node into a field through addField. equals and hashCode
 * use only the name-to-field map. checkInitExpression checks a StructLiteral field by field by
 * asking each field's own type to check its initializer, so nested structs are checked
 * recursively.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.StructLiteral;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class StructType extends DerivedType2 {

	/**
	 * Holds the names in the order they were added, alongside the map.
	 */
	private final List<String> fieldNames = new ArrayList<String>();
	private final LinkedHashMap<String, Variable> fieldsByName = new LinkedHashMap<String, Variable>();

	public StructType(final ParseContext context) {
		super(context);
	}

	public void addField(final String name, final Variable v) {
		// A repeated name replaces the map entry, but it is appended to the name list again, so
		// the list can then hold the name twice.
		fieldsByName.put(name, v);
		fieldNames.add(name);
	}
	public DataType getSelf(){
	    return this;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final StructType other = (StructType) obj;
		if (fieldsByName == null) {
			if (other.fieldsByName != null) return false;
		} else if (!fieldsByName.equals(other.fieldsByName)) return false;
		return true;
	}

	/**
	 * @param name
	 * @return field of this struct.
	 */
	public Variable getField(final String name) {
		return fieldsByName.get(name);
	}
	/**
	 * @return list of fields names
	 */
	public List<String> getFieldNames() {
		return fieldNames;
	}

	/**
	 * @return a map of fields per field names
	 */
	public HashMap<String, Variable> getFieldsByName() {
		return fieldsByName;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fieldsByName == null) ? 0 : fieldsByName.hashCode());
		return result;
	}

	public String describe() {
		final StringBuilder v = new StringBuilder();
		v.append("STRUCT\n");
		for (final Variable vr : fieldsByName.values()) {
			// No separator is added between fields, so line breaks depend on what toFullString
			// returns.
			v.append("\t").append(vr.toFullString());
		}
		v.append("END_STRUCT");
		return v.toString();
	}

    /** 
     * @return true since this type requires an array variable instantiation
     */
	@Override
    public boolean isArray() {
		return true;
    }
	
	@Override
	public boolean checkInitExpression(final Expression e, boolean strict) {
		if (e == null || !(e instanceof StructLiteral)) return addError("Bad init expression");

		final StructLiteral sl = (StructLiteral) e;
		// Only the fields named in the literal are checked; struct fields that the literal leaves
		// out are accepted.
		for (final String fieldName : sl.getFields().keySet()) {
			final Expression fieldExpression = sl.getField(fieldName);
			// Rejects the whole literal on the first field name the struct does not declare or on
			// a missing field expression.
			if (fieldExpression == null || !fieldsByName.containsKey(fieldName)) return addError("Bad init expression for struct (field " + fieldName + " ?)");
			final DataType dt = fieldsByName.get(fieldName).getDataType();
			if (dt == null)
				return addError("null dt field " + fieldName);
			// A failing nested check returns false without adding a message here, so any error
			// comes from the field's type.
			if (!dt.checkInitExpression(fieldExpression, strict)) return false;
		}
		return true;
	}

	@Override
	protected boolean validateTree(final CommonTree tree) {

		boolean space_tree_valid = true;
		for (final CommonTree t : TreeUtils.childrenOf(tree)) {
			// 148: struct field node
			if (t.getType() == IecParser.VAR_DECL) {
				// Each field gets its own parse context on its declaration node, with this type's
				// scope and URI.
				final Variable v = Variable.create(ParseContext.create(scope, t , getUri()), VariableKind.FIELD_STRUCT,null);
				// The non-short-circuit & keeps going after an invalid field, so every field is
				// still created and added.
				space_tree_valid =  space_tree_valid&v.isValid();
				addField(v.getName(), v);
			} else {
				// Any child other than a field declaration aborts parsing with an exception rather
				// than a recorded error.
				throw new GebException("Error parsing struct def, unexpected node " + t.getType());
			}
		}
		return space_tree_valid;
	}

	@Override
	public boolean isComplete() {
		boolean complete = true;
		for ( final Variable v : fieldsByName.values()) {
			if (v == null) return addError("null variable in struct field");
			// Every field is checked even after one fails to resolve; a struct with no fields is
			// complete.
			complete= complete & isResolved(v);
		}
		return complete;
	}
	@Override
	public String getTypeName2(){
	    return "ST";
	}

}
