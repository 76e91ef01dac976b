/*
 * Represents the subscript part of an array access and holds one index expression per dimension.
 * The indices come from a VAR_REF_ARRAY tree through createChecked or parseIndex, or from
 * setIndices after createRaw. Type checking happens in isComplete after the caller sets the parent
 * type: it resolves the element type, matches the dimension count and requires integer index
 * expressions. computeIndex later flattens constant indices through the array type.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecLexer;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;

import java.io.StringReader;
import java.text.MessageFormat;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;

public class ArrayReference extends VariableReference {


	/**
	 * Stays null until validateTree or setIndices fills it, and the methods that walk it need it
	 * set.
	 */
	private Expression[] indices = null;

	protected ArrayReference(ParseContext ctx) {
		super(ctx);
	}

	public static ArrayReference createChecked(ParseContext context) {
		ArrayReference ar = new ArrayReference(context);
		ar.valid = ar.validateTree(context.tree);
		return ar;
	}

	/**
	 * Skips tree validation, so indices stay null until setIndices is called.
	 */
	public static ArrayReference createRaw(ParseContext context) {
		ArrayReference ar = new ArrayReference(context);
		return ar;
	}

	/**
	 * Never throws. Lexer or parser errors, or a tree that validateTree rejects with an exception,
	 * are reported on bp when it is non-null and yield a reference marked invalid.
	 */
	public static ArrayReference parseIndex(ParseContext bp, String text) {
		try {
			StringReader s = new StringReader(text);
			// create a CharStream that reads from the index text
			ANTLRReaderStream input = new ANTLRReaderStream(s);
			// create a lexer that feeds off of input CharStream
			IecLexer lexer = new IecLexer(input);
			// create a buffer of tokens pulled from the lexer
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			// create a parser that feeds off the tokens buffer
			IecParser parser = new IecParser(tokens);

			// call parse method (start symbol) of the parser
			CommonTree tree = (CommonTree) parser.parseExpression().getTree();
			ArrayReference ar = null;
			if (parser.getErrors().isEmpty() && lexer.getErrors().isEmpty()) {
				ar = new ArrayReference(ParseContext.withTree(bp, tree));
				if (!ar.validateTree(tree)) {
					ar.valid = false;
				}
			} else {
				if (bp != null) {
					bp.addError(MessageFormat.format("Bad array index expresion: ''{0}''", text));
				}
				ar = new ArrayReference(bp);
				ar.valid = false;
			}
			return ar;

		} catch (Exception e) {
			if (bp != null) {
				bp.addError(MessageFormat.format("Bad array index expresion: ''{0}'' e:{1}", text, e.getMessage()));
			}
			ArrayReference ar = new ArrayReference(bp);
			ar.valid = false;
			return ar;
		}
	}

	public int computeIndex(ArrayType dataDef) {

		int[] vals = new int[indices.length];

		for (int k = 0; k < vals.length; k++) {
			// Every index must already be a Literal, because a non-constant index fails this cast.
			vals[k] = ((Literal) indices[k]).getValue().toInt();
		}

		return dataDef.computeFlatIndex(vals);
	}

	public Expression[] getIndices() {
		return indices;
	}

	public void setIndices(Expression[] indices) {
		this.indices = indices;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");

		for (int k = 0; k < indices.length; k++) {
			try {
				sb.append(indices[k].toString() + ",");
			} catch (Exception e) {
				sb.append("?,");
			}
		}

		// Drops the trailing comma, so indices i and 2 print as "[i,2]".
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]");
		return sb.toString();
	}

	@Override
	protected boolean validateTree(CommonTree tree) {

		boolean result = true;

		int tokenCount = tree.getChildCount();
		// 155: array reference token
		if (tokenCount < 1 || tree.getType() != IecParser.VAR_REF_ARRAY) {
			throw new GebException("Malformed tree to define a variable reference (array) '" + tree.toStringTree() + "'\n\t" + tree.toStringTree());
		}
		indices = new Expression[tokenCount];
		for (int k = 0; k < tokenCount; k++) {
			indices[k] = Expression.create(ParseContext.create(scope, tree.getChild(k), getUri()));
			// The non-short-circuit &= still builds an expression for every child that follows an
			// invalid one.
			result &= indices[k].isValid();
		}

		return result;
	}

	@Override
	public boolean isIndexed() {
		return true;
	}

	@Override
	public boolean isComplete() {

		if (parentType == null) {
			return addError("parent DataType no set");
		}

		// The parent may be a derived type; only its unwrapped form has to be an array.
		if (!(parentType.unwrapDerived() instanceof ArrayType)) {
			return addError("Bad array reference (not an array)");
		}
		
		ArrayType array = null;

		try {
			array = (ArrayType) parentType.unwrapDerived();
			returnType = array.getElementType();
		} catch (Exception e) {
			return addError("unexpected error typechecking a array reference: "+e.getMessage());
		}
		
		if (array == null || indices == null || returnType == null) {
			return addError("unexpected error typechecking a array reference dta="+array+" index="+indices);
		}
		// For example, a two-dimensional array accessed with a single index fails here.
		if (indices.length != array.getDimensions()) {
			return addError(MessageFormat.format("Number of dimensions does not match, ''{0}'' has {1} dimension(s)", array, array.getDimensions()));
		}
		boolean res = true;
		for (int k= 0; k <indices.length; k++){
			// Every index is checked even after a failure, and within one index the integer-type
			// check runs only if the index resolved.
			res &= isResolved((CompileResultHolder) indices[k]) && DataType.checkAnyIntExpression(indices[k]);
		}
		return res;
	}

	@Override
	public DataType getDataType() {

		// Lets the element type be read before isComplete. Any failure, such as a null or
		// non-array parent, is swallowed and null is returned.
		if (returnType == null) {
			try {
				ArrayType dd = (ArrayType) parentType.unwrapDerived();
				returnType = dd.getElementType();
			} catch (Exception e) {
			}
		}

		return returnType;
	}

	@Override
	public StorageClass getStorageKind() {
		return StorageClass.STATIC;
	}
}
