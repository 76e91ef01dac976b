/*
 * Holds a structure initializer as field names mapped to their value expressions. validateTree
 * builds one child expression for each field initializer, each in its own parse context under the
 * same scope, and isComplete resolves them all. The literal reports no data type of its own.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.core.GebException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;

public class StructLiteral extends Expression {

	/**
	 * LinkedHashMap keeps the fields in source order; a repeated field name replaces the earlier
	 * expression.
	 */
	private final Map<String, Expression> fields = new LinkedHashMap<String, Expression>(); 

	
	StructLiteral(ParseContext context) {
		super(context);
	}
	
	public Expression getField(String fieldName) {
		return fields.get(fieldName);
	}

	public Map<String, Expression> getFields() {
		return fields;
	}

	@Override
	public DataType getDataType() {
		return null;
	}

	@Override
	protected boolean validateTree(CommonTree tree) {
		boolean bOK = true;

		// 134: struct initializer node, 135: one field initializer
		if (tree.getType() != IecParser.STRUCT_INIT)
			throw new GebException("bad struct initialization? " + tree.toStringTree());
				
				for (CommonTree structInit : TreeUtils.childrenOf(tree)) {
					// A wrong node shape throws GebException instead of recording an error, which
					// stops validation of the whole literal.
					if (structInit.getType() != IecParser.STRUCT_INIT_ELEMENT)
						throw new GebException("bad struct initialization?? ");

					String fieldName = structInit.getChild(0).getText();
					CommonTree expNode = (CommonTree)structInit.getChild(1);

					final ParseContext expContext = ParseContext.create(scope, expNode, getUri());
					Expression expr = Expression.create(expContext, true);
					// Using &= lets the loop keep going after an invalid field, so every field is
					// still built and checked.
					bOK &= expr.isValid();
					fields.put(fieldName, expr);
				}

				return bOK;
	}
	
	@Override
	public boolean isComplete() {
		boolean result = true;

		// The compound &= still calls isResolved for every field after a failure.
		for (Expression e : fields.values())
			result &= isResolved(e);

		return result;
	}

}
