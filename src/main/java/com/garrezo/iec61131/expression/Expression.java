/*
 * Base of all parsed expressions in both Structured Text and Instruction List. The static create
 * factory picks the subclass from the root token of a parse tree, then runs that subclass's
 * validateTree and stores the result as valid. parse lexes and parses a source string and passes
 * the tree to create. Each instance also carries state that type checking fills in through
 * CompileResultHolder: the return type, a three-state check result, a constant flag and a resolved
 * flag. getDataType is meant to be called after setResult.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecLexer;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.util.CommonUtils;

import java.io.StringReader;
import java.text.MessageFormat;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;

public abstract class Expression extends Declaration implements CompileResultHolder {

    /**
     * Null until setReturnType is called; the constructor sets it to null explicitly.
     */
    protected DataType returnType;
    /**
     * Boxed so it has three states: null means not yet type-checked, and TRUE or FALSE is the
     * outcome of the check.
     */
    private Boolean typeCheckResult = null;
    protected boolean constantFlag = false;
    /**
     * Only markResolved changes this, and only to true; nothing in this class resets it.
     */
    protected boolean resolved = false;

    /**
     * Uses allowLiteral = false, so a sign on a non-literal operand becomes a UnaryExpression
     * rather than a Literal.
     */
    public static Expression create(ParseContext context) {
        return create(context, false);
    }

    /**
     * Builds the expression subclass that matches the root token type of context.tree. With
     * allowLiteral set, a sign applied to a single operand becomes a Literal instead of a
     * UnaryExpression; a sign on a literal always does. Throws TypeMismatchError for a missing tree or an unknown token type.
     */
    public static Expression create(ParseContext context, boolean allowLiteral) {
        CommonTree originTree = context.tree;
        if (originTree == null)
            throw new TypeMismatchError("bad expression (no tree)");

        CommonTree tree = originTree;
        // Unwraps a chain of single-child wrapper nodes down to the first real node. A wrapper
        // with any other child count throws GebException.
        if (tree.getType() == IecParser.EXPRESSION) {
            // normalize tree structure
            while (tree.getType() == IecParser.EXPRESSION) {
                if (tree.getChildCount() != 1)
                    throw new GebException(
                            "bad node - type expression should have just one child "
                                    + tree.toStringTree());
                tree = (CommonTree) tree.getChild(0);
            }
        }

        Expression expression = null;

        // The switch sees the unwrapped node, so EXPRESSION(EXPRESSION(LITERAL)) is built as a
        // Literal.
        int type = tree.getType();
        // The chosen subclass receives the unwrapped tree. The error message below still shows
        // originTree so the whole input is visible.
        ParseContext treeContext = ParseContext.withTree(context, tree);
        switch (type) {
            case IecParser.AND:
            case IecParser.BIT_AND:
            case IecParser.BIT_OR:
            case IecParser.EQUALS:
            case IecParser.GREATER_EQUAL:
            case IecParser.GREATER_THAN:
            case IecParser.LESS_EQUAL:
            case IecParser.LESS_THAN:
            case IecParser.MOD:
            case IecParser.NOT_EQUAL:
            case IecParser.OR:
            case IecParser.POWER:
            case IecParser.SLASH:
            case IecParser.STAR:
            case IecParser.XOR:
            case IlParser.ADD:
            case IlParser.ANDN:
            case IlParser.DIV:
            case IlParser.GE:
            case IlParser.GT:
            case IlParser.LE:
            case IlParser.LT:
            case IlParser.MUL:
            case IlParser.NE:
            case IlParser.ORN:
            case IlParser.SUB:
            case IlParser.XORN:
                expression = new BinaryExpression(treeContext);
                break;
            case IecParser.ARRAY_INIT:
                expression = new ArrayExpression(treeContext);
                break;
            case IecParser.FORMAL_CALL:
                expression = new FunctionCall(treeContext);
                break;
            case IecParser.INFORMAL_CALL:
                expression = new FormalFunctionCall(treeContext);
                break;
            case IecParser.LITERAL:
            case IecParser.LITERAL_ENUM_CAST:
                expression = new Literal(treeContext);
                break;
            // The same tokens serve as unary and binary operators; only the child count tells them
            // apart.
            case IecParser.MINUS:
            case IecParser.PLUS:
                if (tree.getChildCount() != 2) {
                    // unary sign: a sign on a literal, or on any operand with allowLiteral, is a
                    // signed literal; otherwise a unary expression
                    if (allowLiteral || tree.getChild(0).getType() == IecParser.LITERAL) {
                        expression = new Literal(treeContext);
                    } else {
                        expression = new UnaryExpression(treeContext);
                    }
                } else {
                    expression = new BinaryExpression(treeContext);
                }
                break;
            case IecParser.NOT:
                expression = new UnaryExpression(treeContext);
                break;
            case IecParser.STRUCT_INIT:
                expression = new StructLiteral(treeContext);
                break;
            case IecParser.VAR_REF:
            case IecParser.VAR_REF_ARRAY:
            case IecParser.VAR_REF_FIELD:
                expression = new VariableReference(treeContext);
                break;
            case IlParser.IL_STATEMENTS:
                expression = new InstructionListExpression(treeContext);
                break;
            default:
                // EXPRESSION wrappers were removed above, so they never reach this branch; only
                // token types absent from the list do.
                throw new TypeMismatchError(
                        MessageFormat.format("Unrecognized expression type ''{0}'' => ''{1}''",
                                type,
                                originTree.toStringTree()));
        }

        // Validation runs here, after construction, and not in the constructor. That way subclass
        // field initializers (such as CaseExpression's lists) have already run when validateTree
        // is called.
        expression.valid = expression.validateTree(treeContext.tree);
        // An invalid expression is still returned here; it is up to the caller to check isValid,
        // as parse does.
        return expression;
    }

    /**
     * Never throws an Exception. It returns null on lexer or parser errors, on an invalid
     * expression, or on any exception raised while building it. Literals are allowed, so a signed
     * number parses as a Literal.
     */
    public static Expression parse(ParseContext context, String expression) {
        StringReader in = new StringReader(expression);
        try {
            IecLexer lex = new IecLexer(new ANTLRReaderStream(in));
            CommonTokenStream tokens = new CommonTokenStream(lex);
            IecParser parser = new IecParser(tokens);
            // The parser and lexer collect syntax errors in lists and do not throw, so both lists
            // are checked before the tree is used.
            CommonTree parseTree = (CommonTree) parser.parseExpression().getTree();
            if (!parser.getSyntaxErrors().isEmpty() || !lex.getLexErrors().isEmpty()) {
                context.addError("Bad expresion: '" + expression + "'");
                return null;
            }

            // With allowLiteral, "-5" (MINUS with one LITERAL child) becomes a Literal, while "a -
            // b" (MINUS with two children) becomes a BinaryExpression.
            Expression expr = create(ParseContext.withTree(context, parseTree), true);
            // When validation fails, null is returned and no further error is added here.
            if (expr.isValid())
                return expr;
            else
                return null;
        } catch (Exception e) {
            // Reporting the error must not escape this method, so a failure inside addError is
            // ignored.
            try {
                context.addError("Bad expresion: '" + expression + "'");
            } catch (Exception ex) {
            }
            return null;
        }
    }

    protected Expression(ParseContext context) {
        // The Declaration constructor receives the context before the return type is cleared;
        // validation does not run yet, because create does it once construction is done.
        super(context);
        returnType = null;
    }

    /**
     * A null typeCheckResult means setResult has not been called yet. The access is only logged,
     * and returnType, which may still be null, is returned anyway.
     */
    @Override
    public DataType getDataType() {
        if (typeCheckResult == null) {
            CommonUtils.log((Object) ("calling getReturnType before typeCheck? " + getFileName(false)));
        }
        return returnType;
    }

    @Override
    public String toString() {
        // This base rendering is "?", and any subclass that does not override toString prints it.
        return "?";
    }

    public void setReturnType(DataType dataType) {
        returnType = dataType;
    }

    @Override
    protected boolean validateTree(CommonTree tree) {
        // The default accepts any tree, so a subclass that does not override this always comes out
        // of create with valid set to true.
        return true;
    }

    /**
     * The language comes from the enclosing scope's default type and not from the tree, so an
     * expression counts as IL when its scope defaults to IL.
     */
    public boolean isIlExpression() {
        if (scope.getDefaultType() == PouLanguage.IL)
            return true;
        return false;
    }

    @Override
    public Boolean getResult() {
        return typeCheckResult;
    }

    @Override
    public void setResult(Boolean result) {
        // Once set, getDataType stops logging its "before typeCheck" warning, even if the result
        // is FALSE.
        typeCheckResult = result;
    }

    public boolean getConstantFlag() {
        return constantFlag;
    }

    /**
     * Nothing else in this class changes the flag, so it stays false unless a caller sets it here.
     */
    public void setConstantFlag(boolean constantFlag) {
        this.constantFlag = constantFlag;
    }

    public void markResolved() {
        this.resolved = true;
    }

}
