/*
 * Holds an IEC array as a flat list of element values, one per position of the ArrayType obtained
 * by unwrapping the declared type. The constructor pre-fills that list with element values made by
 * create. elementAt maps multi-dimensional indices to a flat position through the array type, and
 * assign and setElements write elements back at matching flat positions through
 * CommonUtils.setPadded. The formatting methods walk the flat list in order, and parseString
 * rebuilds each element's index path from its flat position.
 */
package com.garrezo.iec61131.value;

import java.util.ArrayList;
import java.util.Arrays;

import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;

public class ArrayValue extends Value {

	private ArrayList<Value> elements = new ArrayList<>();
	/**
	 * The declared type exactly as passed in, possibly a derived wrapper; getDataType returns this
	 * one.
	 */
	private DataType type;
	/**
	 * The unwrapped ArrayType of the declared type, supplying total size, element type and index
	 * mapping; null when no type was given, until assign copies one from a typed source.
	 */
	private ArrayType elementType;

	public ArrayList<Value> getElements() {
		return elements;
	}

	public ArrayValue() {
		this(null);
	}

	/**
	 * The parameter is the array's own type, not its element type; it is unwrapped and cast to
	 * ArrayType, so a non-array type fails with ClassCastException.
	 */
	public ArrayValue(DataType elementType) {
		this.type = elementType;
		this.elementType = elementType != null ? (ArrayType) elementType.unwrapDerived() : null;
		if (elementType != null) {
			// One element per flat position, e.g. if getTotalSize returns 6 the list starts with
			// six values created for the element type.
			for (int i = 0; i < this.elementType.getTotalSize(); i++) {
				elements.add(create(this.elementType.getElementType()));
			}
		}
	}

	/*
	 * Returns the element at the given multi-dimensional indices.
	 */
	public Value elementAt(int[] indices) {
		// Needs a known array type: for an untyped array that was never assigned from a typed
		// source, elementType is null and this throws NullPointerException.
		int index = elementType.computeFlatIndex(indices);
		return elements.get(index);
	}

	@Override
	public void convertFrom(Value src) {
		if (src instanceof ArrayValue)
			assign(src);
		else
			super.convertFrom(src);

	}

	/**
	 * Clears every existing slot to null first, so old values never survive; then each non-null
	 * incoming element is stored at its own index, while null inputs leave their slot null.
	 */
	public void setElements(ArrayList<Value> elements) {
		for (int i = 0; i < this.elements.size(); i++)
			this.elements.set(i, null);

		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) != null)
				CommonUtils.setPadded(this.elements, i, elements.get(i));
	}

	@Override
	public String formatIndented(int level) {
		StringBuilder ret = new StringBuilder();
		// A negative level selects single-line output such as "(1,0,1)"; otherwise each element
		// starts on a new indented line with an opening bracket and is formatted one level deeper.
		boolean singleLine = level < 0;
		String indentedStart = singleLine ? "" : "\n" + indent(level) + "[";
		if (singleLine)
			ret.append("(");
		for (int i = 0; i < elements.size(); i++) {
			if (!singleLine)
				ret.append(indentedStart);
			ret.append(elements.get(i) != null ? elements.get(i).formatIndented(singleLine ? -1 : level + 1) : "NULL");
			if (singleLine && i < elements.size() - 1) {
				ret.append(",");
			}
		}
		if (singleLine)
			ret.append(")");
		return ret.toString();
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("(");
		for (int i = 0; i < elements.size(); i++) {
			ret.append(elements.get(i) == null ? "NULL" : elements.get(i).toString());
			if (i < elements.size() - 1)
				ret.append(", ");
		}
		ret.append(")");
		return ret.toString();
	}

	@Override
	public String parseString(String pref) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < elements.size(); i++) {
			// The prefix gains the element's multi-dimensional indices with spaces removed, e.g.
			// indices {1,2} append "[1,2]"; null elements emit a marker line carrying that path.
			String arrPref = pref + Arrays.toString(elementType.computeIndices(i)).replaceAll(" ", "");
			ret.append(elements.get(i) != null ? elements.get(i).parseString(arrPref)
					: " null! ( " + arrPref + ")\n");
		}
		return ret.toString();
	}

	@Override
	public void evaluateArguments(IecRunnerThread thread, IecInstance iecInstance, DataType dataType,
			Variable newVariable) {
		// Each element is evaluated against the element type of the passed array type, with no
		// variable, before the base class evaluates the array itself.
		for (Value element : elements) {
			element.evaluateArguments(thread, iecInstance, ((ArrayType) dataType.unwrapDerived()).getElementType(),
					null);
		}
		super.evaluateArguments(thread, iecInstance, dataType, newVariable);
	}

	@Override
	public void assign(Value src) {
		// Requires an ArrayValue source. The source's array type replaces this one when present,
		// then each non-null source element is copied into a freshly created element at the same
		// index; positions that are null in the source keep their current value here, and the type
		// field is not changed.
		ArrayValue arrSrc = (ArrayValue) src;
		if (arrSrc.elementType != null)
			this.elementType = arrSrc.elementType;
		for (int i = 0; i < arrSrc.elements.size(); i++) {
			if (arrSrc.elements.get(i) != null) {
				Value newV = create(elementType.getElementType());
				newV.assign(arrSrc.elements.get(i));
				CommonUtils.setPadded(elements, i, newV);
			}
		}
	}

	@Override
	public DataType getDataType() {
		// Returns the declared, possibly derived type rather than the unwrapped array type, and
		// null for an untyped array.
		return type;
	}

}
