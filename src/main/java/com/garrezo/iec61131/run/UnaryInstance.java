/*
 * Evaluates a unary expression by running its single operand child and writing the result into a
 * value made once from the expression's data type. A Boolean operand allows only NOT. A real
 * numeric result allows only negation, and an integer result allows negation and bitwise NOT. Any
 * other pairing throws TypeConversionError.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.expression.Operator;
import com.garrezo.iec61131.expression.UnaryExpression;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.NumericValue;
import com.garrezo.iec61131.value.Value;

public class UnaryInstance extends ExpressionInstance {

    ExpressionInstance operand;

    /**
     * The result value takes the expression's data type. The operand runner is built once from
     * getOperand().
     */
    public UnaryInstance(UnaryExpression expr, IecInstance parent) {
        super(expr, parent);

        value = Value.create(expr.getDataType());
        operand = (ExpressionInstance) createChild(expr.getOperand());
    }

    public UnaryExpression getExpression() {
        return (UnaryExpression) element;
    }

    /**
     * Always throws; the message uses the result value's type name, not the operand's.
     */
    void reportInvalidOperator() {
        Operator op = getExpression().getOperator();
        throw new TypeConversionError("Cannot apply unary operator '" + op + "' to data type '" + getValue().getTypeName() + "'");
    }

    @Override
    public void execute(IecRunnerThread thread) {
        // The operand must be evaluated first, since its current value is read right after.
        thread.execute(operand);
        Operator op = getExpression().getOperator();
        // The Boolean branch tests the operand's value, while the numeric branch below tests this
        // node's own result value.
        if (operand.getValue() instanceof BoolValue) {
            BoolValue result = (BoolValue)value;
            BoolValue arg = (BoolValue) operand.getValue();
            if (op == Operator.NOT) {
                result.applyBool(!arg.toBoolean());
            } else {
                reportInvalidOperator();
            }
        } else if (value instanceof NumericValue) {
            NumericValue result = (NumericValue)value;
            NumericValue arg = (NumericValue) operand.getValue();
            if (value.isRealType()) {
                if (op == Operator.MINUS) {
                    result.setDouble(-arg.toDouble2());
                } else {
                    reportInvalidOperator();
                }
            } else {
                if (op == Operator.MINUS) {
                    result.setLong(-arg.toLong2());
                } else if (op == Operator.NOT) {
                    // Bitwise complement of the long form: 5 becomes -6.
                    result.setLong(~arg.toLong2());
                } else reportInvalidOperator();
            }
        } else reportInvalidOperator();
    }
}
