/*
 * Evaluates an array initializer at run time: each execute builds a new child runner for every
 * listed element, runs it once per repeat count, and gathers the results in source order into one
 * list. getValue then wraps that list in an ArrayValue of whatever type assignValue last set.
 */
package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import java.util.ArrayList;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.expression.ArrayExpression;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.value.ArrayValue;
import com.garrezo.iec61131.value.Value;

public class ArrayInstance extends ExpressionInstance {
    private ArrayList<Value> values = new ArrayList<>();
    private DataType resultType;

    public ArrayInstance(Expression arrayExpression, IecInstance parent) {
        super(arrayExpression, parent);
    }

    @Override
    public String toString() {
        return MessageFormat.format("Expression: ''{0}'' (class: {1}) Result: {2}", element, element.getClass().getSimpleName(), value);
    }

    @Override
    public void execute(IecRunnerThread thread) {
        // Cleared first so a second run does not append to the results of the first.
        values.clear();
        ArrayExpression arrayExpr = (ArrayExpression) element;
        for (int i = 0; i < arrayExpr.getElements().length; i++) {
            Expression expr = (Expression) arrayExpr.getElements()[i];
            // Repeat counts run parallel to the elements by index: elements [a, b] with counts [2,
            // 1] give the values a, a, b. A count of zero or less adds nothing for that element.
            int repeat = arrayExpr.getRepeatCounts()[i];
            for (int j = 0; j < repeat; j++) {
                // A fresh child is built for every repetition, so each copy is evaluated on its
                // own.
                IecInstance instance = createChild(expr);
                instance.execute(thread);
                Value value = instance.getValue();
                values.add(value);
            }
        }
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    /**
     * Builds a new ArrayValue on every call around the shared values list. resultType stays null
     * until assignValue(DataType) has been called.
     */
    @Override
    public Value getValue() {
        ArrayValue result = new ArrayValue(resultType);
        result.setElements(values);
        return result;
    }

    public void assignValue(DataType resultType) {
        this.resultType = resultType;
    }

}
