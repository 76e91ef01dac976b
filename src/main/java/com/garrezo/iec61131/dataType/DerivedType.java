/*
 * Represents a named type from a TYPE block that stands for a base type and may carry an initial
 * value. create registers the new type in the module scope, then parseDefinition reads the
 * TYPE_DEF tree (name, base type, optional init), adds the name as a symbol and stores the result
 * as validity. The array, edge, init-check and child-expression queries delegate to the resolved
 * base type. isComplete runs after references resolve, checking the base and the init value, and
 * may retype an enum-name literal into an EnumValue.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.value.EnumValue;
import com.garrezo.util.CommonUtils;

import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * Wrapper for named derived types
 * TYPE
 * IDENT1 : location_t;  (simple)
 * IDENT : synchro_t:=TRUE;
 * END_TYPE
 */

public class DerivedType extends NamedType {

	// TYPE .. END_TYPE
	public static DerivedType create(ParseContext pc) {
		DerivedType ret = new DerivedType(pc);

		((ModuleScope)pc.scope).addDataType(ret);

		// will register symbol
		ret.valid = ret.parseDefinition(pc.tree);

		return ret;
	}
	protected TypeReference baseType;
	private Expression initValue;

	// TYPE .. END_TYPE
	DerivedType(ParseContext pc) {
		super(pc);
		// The name comes from the tree's first child at construction, or "?" when there is no
		// tree.
		this.name = (pc != null && pc.tree != null) ? pc.tree.getChild(0).getText() : "?";
	}

	@Override
	protected boolean validateTree(CommonTree etReader) {
		throw new GebException("derived type should not invoke this method");
	}

	private boolean parseDefinition(CommonTree etReader) {
		boolean ret = true;

		// beginScope is paired with endScope in the finally block, so the scope is restored even
		// when parsing throws.
		beginScope(this);

		try {
			// identifier : definition:= initialization

			if (scope.getModule().getSymbolHelper().addEntry(this.name, this) == null)
				ret = false;

			/*
			 TYPE_DEF
			   IDENT
			   datatype
			   TYPE_INIT
			 */
			if (etReader.getType() != IecParser.TYPE_DEF)
				throw new GebException("bad node type, TYPE_DEF expected  - "+etReader.getType());

			String typeName = etReader.getChild(0).getText();
			if (this.name == null)
				this.name = typeName;

			CommonTree etBase = (CommonTree) etReader.getChild(1);  
			baseType = parseType(etBase);
			if (baseType == null)
				ret = false;

			// CommonTree.getChild yields null when there is no third child, which is how a
			// definition without an initializer is recognised.
			CommonTree type_init = (CommonTree) etReader.getChild(2);
			if (type_init != null) {   
				// has init value
				this.initValue = Expression.create(ParseContext.create(this.scope, type_init, this.getUri()));
				// The non-short-circuit & keeps any earlier failure, such as an unresolved base
				// type.
				ret = ret & initValue.isValid();
			}
		}
		catch (RuntimeException e) {
			CommonUtils.logError("error in tree2iecTypeDef", e);
			addError(e.getMessage());
			return false;
		} finally {
			endScope();
		}

		return ret;
	}

	public DataType getUnderlyingType() {
		return baseType.resolve();
	}
	public Expression getInitValue() {
		return initValue;
	}

	@Override
	public boolean checkInitExpression(Expression initExpression, boolean allowVariables) {
		return baseType.resolve().checkInitExpression(initExpression, allowVariables);
	}
	@Override
	public List<Expression> getChildExpressions() {
		// The init value is appended after the base type's child expressions.
		List<Expression> ret = this.baseType.resolve().getChildExpressions(); 
		if (initValue != null)
			ret.add(initValue);
		return ret ;
	}
	public void setInitValue(Expression initValue) {
		this.initValue = initValue;
	}

	@Override
	public boolean isEdgeType() {
		return baseType.resolve().isEdgeType();
	}

	@Override
	public boolean isArray() {
		return baseType.resolve().isArray();
	}

	@Override
	public boolean isReferenceType() {
		DataType dt2 = unwrapDerived();
		// A derived chain that unwraps to null reports false.
		return dt2 != null ? dt2.isReferenceType() : false;
	}
	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean isComplete() {

		if (baseType == null || baseType.resolve() == null) return addError("bad base type");

		// Returns early so the init value is never checked against an unresolved base type.
		boolean ret = isResolved(baseType.resolve());

		if (!ret)
			return false;

		// now check init value - if present

		if (initValue != null) {

			ret &= isResolved(initValue);

			// A resolved literal whose value has no data type is read as an enum member name.
			// toInt below 0 means it is not a member. The literal is retyped to the enum before it
			// is checked.
			if (ret && baseType.resolve() instanceof EnumType 
					&& initValue instanceof com.garrezo.iec61131.expression.Literal) {
				Literal le = ((com.garrezo.iec61131.expression.Literal)initValue);
				if (le.getValue().getDataType()==null) {
					EnumValue ev = new EnumValue(baseType.resolve(), le.getValue().toString() );
					if (ev.toInt()<0)
						return addError("Invalid initialization element ("+ev.toString()+") for ENUM");
					le.setValue(ev);
					le.setReturnType(baseType.resolve());
				}
			}

			// The type check runs even after an unresolved init, but its error is added only while
			// ret is still true, so that case produces no second error.
			boolean typeok = baseType.resolve().checkInitExpression(initValue,false);

			if (ret && !typeok) {
				ret = false;
				addError("Incorrect initialization assignment (type mismatch?) ");
			}

		}

		return ret;
	}
	@Override
	public String getTypeName2() {
		return "Der";
	}
}
