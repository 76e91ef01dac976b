/*
 * Models an integer subrange type. validateTree reads the three children of the range node: the
 * base type, the lower bound literal and the upper bound literal. It resolves the base to an
 * elementary kind and stores both bounds. The type is complete only when that kind is
 * integer-like. getChildExpressions exposes one cached literal that carries the base type and the
 * lower bound.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/** 
 * represents a subrange of integers
 */
public class SubrangeType extends DerivedType2 {

	/**
	 * Both bounds are 0 until validateTree or the setters change them.
	 */
	long lowerBound, upperBound=0;
	private EnumIecDataTypePrimitive baseKind;
	private ElementaryType baseType;
	/**
	 * local ndt representing this base
	 */
	private Literal cachedLiteral;

	public SubrangeType(final ParseContext context) {
		super(context);
		lowerBound=0;
	}

	public long getLowerBound() {
		return lowerBound;
	}

	public long getUpperBound() {
		return upperBound;
	}

	public EnumIecDataTypePrimitive getBaseKind() {
		return baseKind;
	}

	public String describe(){
		return MessageFormat.format("{0} : {1} ( {2} .. {3} );\n", name, baseKind,lowerBound,upperBound);
	}

	public void setLowerBound(final long lowerBound) {
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(final long upperBound) {
		this.upperBound = upperBound;
	}

	@Override
	protected boolean validateTree(final CommonTree t) {
		boolean ok = true;
		// Expects exactly three children: base type, lower bound and upper bound.
		if (t.getChildCount() != 3) {
			addError("Wrong childs to generate RANGE.");
			return false;
		}
		final TypeReference baseRef = parseType((CommonTree) t.getChild(0));
		if (baseRef != null && baseRef.resolve() != null) {
			// The base reference is reduced to its elementary type info, so a named type resolves
			// to its elementary kind; if anything fails to resolve, baseKind stays unset.
			final ElementaryType et = baseRef.resolve().getTypeInfo(false);
			if (et != null) {
				baseKind = et.getKind();
			}
		}
		if (baseKind == null) {
			return addError("base type invalid for sub range type :" + t.getChild(0).getText());
		}
		baseType = ElementaryType.forKind(baseKind);
		try {

			// A bound that is not a literal fails this cast; the exception is caught below and
			// reported as a parse error.
			final Literal lb = (Literal) Expression.create(ParseContext.create(scope, t.getChild(1), getUri()), true);
			ok = ok & lb.isValid();
			final Literal ub = (Literal) Expression.create(ParseContext.create(scope, t.getChild(2), getUri()), true);
			ok = ok & ub.isValid();
			if (!ok) return false;
			if (baseKind.isIntegerLike()){
				lowerBound = lb.getValue().toLong();
				upperBound = ub.getValue().toLong();
				// For example INT 1..10 is accepted, 5..5 is accepted, and 10..1 is rejected.
				if (upperBound<lowerBound ) {
					addError("Range error: range begin is greter than range end ("+lowerBound+" > "+upperBound+")");
					return false;
				}
				return true;
			}
			// Reached for bases that are not integer-like, such as REAL.
			addError("Range not implemented using type '"+baseKind+"'");
		} catch (final Exception e) {
			addError("Could not parse range begin and/or end  " + e.getMessage());
		}
		return false;
	}

	@Override
	public boolean isComplete() {
		if (baseKind != null && baseKind.isIntegerLike()) return true;
		return false;
	}

	@Override
	public boolean checkInitExpression(final Expression e, boolean strict) {
		return TypeChecker.checkAssignment(e, this, e);
	}

	@Override
	/**
	 * there are no real value assigned to the RangeType
	 */
	public boolean isReferenceType(){
		return true;
	}

	/**
	 * @return local ndt representing this base
	 */
	@Override
	public List<Expression> getChildExpressions() {
		// Created once, on first call, from baseType and the lower bound; later calls reuse it
		// even if the bounds change.
		if (cachedLiteral == null) {
			cachedLiteral = Literal.create(getContext());
			cachedLiteral.setTypeAndValue(baseType, String.valueOf(this.getLowerBound()));
			Declaration.isResolved(this.cachedLiteral);
		}
		// A new list is returned on each call, holding the same cached literal.
		final List<Expression> list = new ArrayList<Expression>();
		list.add(cachedLiteral);
		return list;
	}

	@Override
	public String getTypeName2(){
	    return "SRANGE";
	}

	public ElementaryType getBaseType() {
		return baseType;
	}
	
}
