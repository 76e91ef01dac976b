/*
 * Models a two-operand operator as a built-in formal function call. The call is named by the
 * operator's symbol, and its formal arguments are the left operand then the right. An instance is
 * built either from a parse tree through validateTree, which maps IecParser and IlParser token
 * types onto one Operator, or from already built operands through fromOperands. isComplete adds to
 * the inherited call checks a rule that rejects date and time results. toString renders the
 * operator with its source spelling.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

public class BinaryExpression extends FormalFunctionCall {
    Expression left = null;
    Operator operator = null;
    Expression right = null;

    BinaryExpression(ParseContext context) {
        super(context);
    }

    /**
     * builds a binary expression from already parsed operands
     */
    public static BinaryExpression fromOperands(Expression leftExp, Expression rightExp,
            Operator operator) {
        // The new node borrows the left operand's parse context. formalArgs gets left before
        // right, so argument order matches operand order.
        BinaryExpression newParent = new BinaryExpression(leftExp.getContext());
        newParent.left = leftExp;
        newParent.right = rightExp;
        newParent.operator = operator;
        newParent.formalArgs.add(leftExp);
        newParent.formalArgs.add(rightExp);
        newParent.name = operator.getSymbol();

        // The combined node must resolve right away; if not, construction fails with GebException
        // instead of returning the node.
        if (!isResolved(newParent)) {
            throw new GebException("error creating IecExpressionBinary"
                    + newParent.toString());
        }
        return newParent;
    }

    public Expression getLeft() {
        return left;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    public String getOperatorName() {
        // Returns the Operator's own symbol, which is also the call name, while getOperatorSymbol
        // gives the source spelling.
        return operator.getSymbol();
    }

    public String getOperatorSymbol() {
        // Maps each operator to its source spelling for toString. Any other value, such as NONE,
        // throws TypeMismatchError.
        if (operator == Operator.PLUS)
            return "+";
        if (operator == Operator.MINUS)
            return "-";
        if (operator == Operator.DIV)
            return "/";
        if (operator == Operator.MULT)
            return "*";
        if (operator == Operator.MOD)
            return "MOD";
        if (operator == Operator.POW)
            return "**";
        if (operator == Operator.AND)
            return "AND";
        if (operator == Operator.OR)
            return "OR";
        if (operator == Operator.XOR)
            return "XOR";
        if (operator == Operator.ANDN)
            return "ANDN";
        if (operator == Operator.ORN)
            return "ORN";
        if (operator == Operator.XORN)
            return "XORN";
        if (operator == Operator.EQ)
            return "=";
        if (operator == Operator.NE)
            return "<>";
        if (operator == Operator.LT)
            return "<";
        if (operator == Operator.GT)
            return ">";
        if (operator == Operator.LE)
            return "<=";
        if (operator == Operator.GE)
            return ">=";

        throw new TypeMismatchError("Unknown operator '" + operator + "'");
    }

    public void setLeft(Expression expression) {
        this.left = expression;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setRight(Expression expression) {
        this.right = expression;
    }

    @Override
    protected boolean validateTree(CommonTree tree) {
        // An operator node needs its two operand subtrees as children 0 and 1. With fewer, the
        // expression is rejected before the operator is looked up.
        if (tree.getChildCount() < 2) {
            addError("Not enough nodes to define a binary expression '" + tree.toStringTree() + "'");
            return false;
        }

        // Several token types map to one operator, so keep this switch in step with the binary
        // cases listed in Expression.create.
        switch (tree.getToken().getType()) {
            case IecParser.AND:
            case IecParser.BIT_AND:
                operator = Operator.AND;
                break;
            case IecParser.BIT_OR:
            case IecParser.OR:
                operator = Operator.OR;
                break;
            case IecParser.EQUALS:
            case IlParser.EQ:
                operator = Operator.EQ;
                break;
            case IecParser.GREATER_EQUAL:
            case IlParser.GE:
                operator = Operator.GE;
                break;
            case IecParser.GREATER_THAN:
            case IlParser.GT:
                operator = Operator.GT;
                break;
            case IecParser.LESS_EQUAL:
            case IlParser.LE:
                operator = Operator.LE;
                break;
            case IecParser.LESS_THAN:
            case IlParser.LT:
                operator = Operator.LT;
                break;
            case IecParser.MINUS:
            case IlParser.SUB:
                operator = Operator.MINUS;
                break;
            case IecParser.MOD:
                operator = Operator.MOD;
                break;
            case IecParser.NOT_EQUAL:
            case IlParser.NE:
                operator = Operator.NE;
                break;
            case IecParser.PLUS:
            case IlParser.ADD:
                operator = Operator.PLUS;
                break;
            case IecParser.POWER:
                operator = Operator.POW;
                break;
            case IecParser.SLASH:
            case IlParser.DIV:
                operator = Operator.DIV;
                break;
            case IecParser.STAR:
            case IlParser.MUL:
                operator = Operator.MULT;
                break;
            case IecParser.XOR:
                operator = Operator.XOR;
                break;
            case IlParser.ANDN:
                operator = Operator.ANDN;
                break;
            case IlParser.ORN:
                operator = Operator.ORN;
                break;
            case IlParser.XORN:
                operator = Operator.XORN;
                break;
            default: {
                addError("Unknown operator '" + tree.getText() + "'");
            }
        }

        // parse left and right expression
        CommonTree leftTree = (CommonTree) tree.getChild(0);
        CommonTree rightTree = (CommonTree) tree.getChild(1);

        // Operands are built without allowLiteral, so a signed operand other than a literal
        // becomes a UnaryExpression.
        this.left = create(ParseContext.create(scope, leftTree, getUri()));
        this.right = create(ParseContext.create(scope, rightTree, getUri()));
        // A null operand stops validation with an error naming the operator.
        if (left == null) {
            addError("Cannot parse left hand side of operatot '" + operator + "'");
            return false;
        }
        if (right == null) {
            addError("Cannot parse right hand side of operatot '" + operator + "'");
            return false;
        }

        // Both operands' validity is combined, so one bad side makes the whole expression invalid.
        boolean valid = true;
        valid &= left.isValid();
        valid &= right.isValid();

        // set formalArgs for a formal call
        formalArgs.add(left);
        formalArgs.add(right);
        name = operator.getSymbol();

        declareName(name, true, this);

        // The IL check comes after the operands are built, so an operator tree in IL is rejected
        // with an error even when both operands parsed.
        if (isIlExpression()) {
            addError("invalid operator use in IL");
            return false;
        }


        return valid;
    }

    @Override
    public boolean isBuiltIn() {
        return true;
    }

    @Override
    public boolean isComplete() {
        // && short-circuits, so the inherited call check runs only once both operands resolve.
        // getDataType below is reached only after all three succeed.
        boolean result = isResolved(getLeft()) && isResolved(getRight()) && super.isComplete();

        if (result == false)
            return false;

        // A TIME or date result type is rejected, and callers must use the named function
        // instead.
        if (ElementaryType.isDateOrTimeType(getDataType().getTypeInfo(true), true)) {
            return addError(
                    "Binary operators that return TIME/DATE data types not supported. Use the relevant function, eg. ADD_TIME() ");
        }

        return result;
    }

    @Override
    public String toString() {
        // An operator of NONE prints only its left operand. Otherwise a missing operand prints as
        // NULL, e.g. ( a + NULL ).
        if (operator == Operator.NONE) {
            return left.toString();
        }
        return MessageFormat.format("( {0} {1} {2} )", (left != null ? left.toString() : "NULL"),
                getOperatorSymbol(), (right != null ? right.toString() : "NULL"));
    }
}
