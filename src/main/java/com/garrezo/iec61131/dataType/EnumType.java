/*
 * Enumerated type that keeps its member names in declaration order. validateTree appends each
 * child's text, and valueIndices maps every name to its position, so indexOf and containsValue
 * work by map lookup. Equality and hash use only the ordered name list, so two enums with the same
 * members in the same order are equal whatever their names. Init values are checked through
 * TypeChecker.checkAssignment against this type.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.expression.Expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;

/**
 * An enumerated type
 * will keep the list of declared values (like Red, Green, Blue)
 */
public class EnumType extends DerivedType2  {
	public EnumType(ParseContext pc) {
		super(pc);
	}

	private final ArrayList<String> values = new ArrayList<String>();

	private final Map<String, Integer> valueIndices = new HashMap<String,Integer>();

	private void addValue(String v) {
		values.add(v);
		// The index is the list position; a repeated name is listed twice and the map keeps its
		// last position, so in (Red, Green, Red) Red maps to 2.
		valueIndices.put(v, values.size()-1);

	}

	public DataType getUnderlyingType() {
		return this;
	}

	/*
	 * will return -1 if not found
	 */
	public int indexOf(String v) {
		return valueIndices.containsKey(v) ? valueIndices.get(v) : -1;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EnumType other = (EnumType) obj;
		if (values == null) {
			if (other.values != null)
				return false;
		} else if (!values.equals(other.values))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((values == null) ? 0 : values.hashCode());
		return result;
	}

	public String formatValues(boolean includeNameOfEnum) {

		// When false, only the type name is returned; when true the members are joined with commas
		// and the trailing comma is removed.
		if (includeNameOfEnum) {
			StringBuilder sb = new StringBuilder();
			sb.append(" ( ");
			for (String s : values) {
				sb.append(s).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(" )");

			return sb.toString();
		}

		return toString();
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean containsValue(String t) {
		return valueIndices.containsKey(t);
	}

	/**
	 * Check if the expression is good as a right side for 
	 * assignment for THIS type
	 */
	@Override
	public boolean checkInitExpression(Expression initExpression, boolean allowVariables) {
		// The expression itself is passed as the parent, so assignment errors are recorded on the
		// expression.
		if (initExpression==null || initExpression.getDataType()==null)
			return addError("bad init expression");

		// check if the return types are typecompatible with this type
		return TypeChecker.checkAssignment(initExpression, this, initExpression );

	}

	@Override
	protected boolean validateTree(CommonTree tree) {
		boolean ret = true;

		int count = tree.getChildCount();
		for (int i = 0; i < count; i++) {
			addValue(((CommonTree) tree.getChild(i)).getText());
		}
		return ret;
	}

	@Override
	public boolean isComplete() {
		// An enum is complete only with at least one member.
		if (values.size()>0)
			return true;
		return false;
	}

	@Override
	public String getTypeName2() {
		return "ENUM";
	}

	public ArrayList<String> getValues() {
		return values;
	}

}
