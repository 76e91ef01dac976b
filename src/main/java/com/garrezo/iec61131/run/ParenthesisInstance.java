/*
 * Runs a binary expression with the behaviour inherited unchanged from FunctionBlockCallInstance.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.expression.BinaryExpression;

public class ParenthesisInstance extends FunctionBlockCallInstance {

    public ParenthesisInstance(BinaryExpression expression, IecInstance parent) {
        super(expression, parent);
    }

}
