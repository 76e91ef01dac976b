/*
 * Models an IEC 61131 ARRAY type: validateTree reads the element type and one lower/upper bound
 * pair per dimension from a parse tree, or setBounds supplies the bounds directly. Those bounds
 * drive a row-major mapping in which the last dimension varies fastest: computeFlatIndex turns
 * real indices into a 0-based offset, and computeIndices reverses it. getTotalSize gives the
 * element count that offsets range over. expandArrayAccess walks that range to build one
 * literal-indexed reference per element, so bounds must be set before any of this index math runs.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;
import com.garrezo.core.GebFatalException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.expression.ArrayExpression;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.expression.VariableReference;
import com.garrezo.iec61131.variable.ArrayReference;
import com.garrezo.util.CommonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class ArrayType extends DerivedType2 {
	private TypeReference elementType;
	int[] lowerBounds = null;
	int[] upperBounds = null;
	int dimensionCount = 0;

	// expands an array reference into one reference per element
	public static List<VariableReference> expandArrayAccess(VariableReference arrayReference) {
		List<VariableReference> ret = new ArrayList<VariableReference>();
		ArrayType at = (ArrayType) arrayReference.getDataType().unwrapDerived(); 
		if (at == null)
			CommonUtils.log("??");

		// Each pass rebuilds the reference from its name and copies the existing fragments before
		// appending the index, so the element index always follows the original path.
		for (int i = 0; i < at.getTotalSize(); i++) {
			VariableReference vr = VariableReference.parse2(arrayReference.getContext(), arrayReference.getName()); 
			if (arrayReference.getFragments() != null)
				for (com.garrezo.iec61131.variable.VariableReference vrf : arrayReference.getFragments())
					vr.appendFragment(vrf);

			ArrayReference arrayRef = ArrayReference.createRaw(arrayReference.getContext());
			// Indices come back in declared bounds, not 0-based; for ARRAY[5..6] the two
			// references carry literals 5 and 6.
			int[] indices = at.computeIndices(i);
			Expression[] ii = new Expression[indices.length];
			for (int j = 0; j < indices.length; j++) {
				ii[j] = Literal.createIntLiteral(arrayReference.getContext(), String.valueOf(indices[j]));
			}					
			arrayRef.setIndices(ii);
			vr.appendFragment(arrayRef);
			vr.getDataType();

			ret.add(vr);
		}

		return ret;
	}


	public ArrayType(ParseContext pc) {
		super(pc);
	}

	/*
	 * get the index in the flat array
	 */
	public int computeFlatIndex(int[] address) {

		// Row-major trace with bounds [1..2, 0..2] and address {2,1}: i=1 gives ret=1 and mul=3,
		// then i=0 adds 3*(2-1), so the result is 4. A wrong address length throws GebException,
		// and an index outside its bounds throws GebFatalException.
		if (address.length != dimensionCount)
			throw new GebException("bad size from array" + " (dimension="+dimensionCount);
		int ret = 0;

		int mul = 1;
		for (int i = dimensionCount - 1; i >= 0; i--) {
			if (address[i] > this.upperBounds[i] 
					|| address[i] < this.lowerBounds[i])
				throw new GebFatalException(Arrays.toString(address));

			// accum index
			ret += mul * (address[i] - lowerBounds[i]);
			mul *= upperBounds[i] - lowerBounds[i] + 1;
		}
		return ret;
	}

	/**
	 * Inverse of computeFlatIndex; flat must lie in 0..getTotalSize()-1 because it is not
	 * range-checked. Same bounds, flat 4: total 6, so i=0 gives cumul=3, x=1, at=1 and ret[0]=2;
	 * the last slot takes at plus its lower bound, giving {2,1}.
	 */
	public int[] computeIndices(int flat) {
		int[] ret = new int[dimensionCount];
		int cumul, at;
		at = flat;
		cumul = getTotalSize();

		for (int i = 0; i < dimensionCount - 1; i += 1) {

			cumul = cumul / (upperBounds[i] - lowerBounds[i] + 1);
			int x = at / cumul;
			at -= x * cumul;
			ret[i] = x + lowerBounds[i];
		}

		ret[dimensionCount - 1] = at + lowerBounds[dimensionCount - 1];

		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ArrayType))
			return false;
		ArrayType other = (ArrayType) obj;
		// Two arrays match only with the same dimension count, equal bounds element by element,
		// equal resolved element types and superclass equality.
		if (dimensionCount != other.getDimensions())
			return false;
		if (!Arrays.equals(lowerBounds, other.getLowerBounds()))
			return false;
		if (!Arrays.equals(upperBounds, other.getUpperBounds()))
			return false;
		if (!elementType.resolve().equals(other.getElementType()))
			return false;

		return super.equals(obj);
	}

	public DataType getElementType() {
		return elementType.resolve();
	}

	public int[] getLowerBounds() {
		return lowerBounds;
	}

	public int[] getUpperBounds() {
		return upperBounds;
	}

	public int getDimensions() {
		return dimensionCount;
	}

	public int getTotalSize() {
		// Accumulated in a long so overflow is caught before narrowing; for example two dimensions
		// of 100000 elements give 10^10, which exceeds Integer.MAX_VALUE and throws.
		long totalSize = 1;
		for (int i = 0; i < dimensionCount; i++) {

			totalSize *= (1 + upperBounds[i] - lowerBounds[i]);
		}
		if (totalSize > Integer.MAX_VALUE)
			throw new GebException("Arrays too large ");

		return (int) (totalSize);
	}

	public int getDimensionLength(int dim) {
		return 1 + upperBounds[dim] - lowerBounds[dim];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ARRAY ( ");
		for (int i = 0; i < dimensionCount; i++) {
			sb.append(MessageFormat.format(" {0} .. {1} ,", lowerBounds[i], upperBounds[i]));
		}
		// Drops the comma left by the last dimension; with zero dimensions it drops the space
		// after the opening parenthesis instead.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") OF ");
		sb.append(elementType != null ? elementType.toString() : "NULL");

		return sb.toString();
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public boolean checkInitExpression(Expression initExpression,	boolean allowVariables) {
		// Only an ArrayExpression is accepted, and each element must pass the resolved element
		// type's own check; the first failing element ends the check.
		if (initExpression == null 
				|| !(initExpression instanceof ArrayExpression)) 
			return addError("Bad init expression (not IecExpressionArrayInit?)");

		ArrayExpression init = (ArrayExpression)initExpression;

		for (Expression e : init.getElements()) {
			if (!elementType.resolve().checkInitExpression(e, allowVariables))
				return false;
		}
		return true;
	}

	/**
	 * The arrays are stored as given, not copied, and each must hold at least dim entries for the
	 * index math to stay in range.
	 */
	public void setBounds(int dim, int[] lowerBounds2, int[] upperBounds2) {
		dimensionCount = dim;
		lowerBounds = lowerBounds2;
		upperBounds = upperBounds2;
	}

	@Override
	protected boolean validateTree(CommonTree tree) {
		boolean ret = true;

		// Expected layout: child 0 is the element type, then low/high pairs; fewer than 3 children
		// cannot hold even one pair.
		if (tree.getChildCount() < 3) {
			addError("Not enough childs to generate an ARRAY type");
			return false;
		}

		this.elementType = parseType((CommonTree) tree.getChild(0));

		// dimension spec
		try {
			// Integer division ignores an unpaired trailing child.
			this.dimensionCount = (tree.getChildCount() - 1) / 2;

			if (dimensionCount < 1) {
				addError("Bad ARRAY dimensions spec");
				return false;
			}

			this.lowerBounds = new int[dimensionCount];
			this.upperBounds = new int[dimensionCount];

			for (int i = 0; i < dimensionCount; i++) {
				String llow = tree.getChild(1 + i * 2).getText();
				String uup = tree.getChild((1 + i * 2) + 1).getText();

				// Bound text that is not a decimal integer makes parseInt throw; the catch below
				// turns that into a recorded error.
				lowerBounds[i] = Integer.parseInt(llow);
				upperBounds[i] = Integer.parseInt(uup);
			}
		} catch (RuntimeException e) {
			addError("Error parsing array dim spec");
			ret = false;
		}

		return ret;
	}


	/*
	 * return the element type
	 */
	@Override	
	public DataType getDataType() {
		if (typeChecked == null)
			CommonUtils.log("calling getReturnType before typeCheck?");
		// Returns the element's data type, not the array itself, and only logs when called before
		// type checking.
		return elementType.resolve().getDataType();
	}


	@Override
	public boolean isComplete() {

		// A missing or unresolved element type is recorded as an error; otherwise completeness
		// depends on whether the element type is resolved.
		if (elementType == null || elementType.resolve() == null) return addError("bad type for array: "+ elementType);

		return isResolved(elementType.resolve());

	}


	@Override
	public String getTypeName2() {
		return "ARR";
	}


}
