package com.garrezo.iec61131.expression;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

/**
 * Modelled as a built-in formal call named by the operator symbol, so it is resolved like a
 * two-argument function.
 */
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
        // The new node reuses the left operand's context. It throws GebException unless the result
        // resolves immediately.
        BinaryExpression newParent = new BinaryExpression(leftExp.getContext());
        newParent.left = leftExp;
        newParent.right = rightExp;
        newParent.operator = operator;
        // formalArgs and name must match left, right and operator, because resolution goes through
        // the formal-call path.
        newParent.formalArgs.add(leftExp);
        newParent.formalArgs.add(rightExp);
        newParent.name = operator.getSymbol();

        if (!isResolved(newParent)) {
            throw new GebException("error creating IecExpressionBinary"
                    + newParent.toString());
        }
        return newParent;
    }

    /**
     * Returns the left operand.
     */
    public Expression getLeft() {
        return left;
    }

    /**
     * Returns the operator.
     */
    public Operator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    public String getOperatorName() {
        return operator.getSymbol();
    }

    public String getOperatorSymbol() {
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
        if (tree.getChildCount() < 2) {
            addError("Not enough nodes to define a binary expression '" + tree.toStringTree() + "'");
            return false;
        }

        // Several token types map to one operator, so keep this switch in step with the binary
        // cases listed in Expression.create.
        switch (tree.getToken().getType()) {
            case 5:
            case 12:
                operator = Operator.AND;
                break;
            case 13:
            case 105:
                operator = Operator.OR;
                break;
            case 54:
            case 175:
                operator = Operator.EQ;
                break;
            case 64:
            case 176:
                operator = Operator.GE;
                break;
            case 65:
            case 177:
                operator = Operator.GT;
                break;
            case 74:
            case 188:
                operator = Operator.LE;
                break;
            case 75:
            case 190:
                operator = Operator.LT;
                break;
            case 97:
            case 209:
                operator = Operator.MINUS;
                break;
            case 98:
                operator = Operator.MOD;
                break;
            case 102:
            case 192:
                operator = Operator.NE;
                break;
            case 107:
            case 162:
                operator = Operator.PLUS;
                break;
            case 108:
                operator = Operator.POW;
                break;
            case 128:
            case 172:
                operator = Operator.DIV;
                break;
            case 129:
            case 191:
                operator = Operator.MULT;
                break;
            case 161:
                operator = Operator.XOR;
                break;
            case 163:
                operator = Operator.ANDN;
                break;
            case 195:
                operator = Operator.ORN;
                break;
            case 210:
                operator = Operator.XORN;
                break;
            // Unknown tokens are only reported here; processing carries on.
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
        if (left == null) {
            addError("Cannot parse left hand side of operatot '" + operator + "'");
            return false;
        }
        if (right == null) {
            addError("Cannot parse right hand side of operatot '" + operator + "'");
            return false;
        }

        boolean valid = true;
        valid &= left.isValid();
        valid &= right.isValid();

        // set formalArgs for a formal call
        formalArgs.add(left);
        formalArgs.add(right);
        name = operator.getSymbol();

        declareName(name, true, this);

        // Checked after the operands and name are set up; in IL the whole expression is rejected
        // as invalid.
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
        // Both operands and the formal call must resolve before the result type is examined;
        // otherwise getDataType could be unset.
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
        // NONE prints only the left operand.
        if (operator == Operator.NONE) {
            return left.toString();
        }
        return MessageFormat.format("( {0} {1} {2} )", (left != null ? left.toString() : "NULL"),
                getOperatorSymbol(), (right != null ? right.toString() : "NULL"));
    }
}
