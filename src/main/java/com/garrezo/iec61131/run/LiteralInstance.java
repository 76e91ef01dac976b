/*
 * Holds a literal constant, built once at construction from the literal's data type and stored
 * value, so execute does nothing.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.value.Value;

public class LiteralInstance extends ExpressionInstance {

    public LiteralInstance(Literal literal, IecInstance parent) {
        super(literal, parent);
        value = Value.create(literal.getDataType());
        value.convertFrom(literal.getValue());
    }

    @Override
    public void execute(IecRunnerThread thread) {}

}
