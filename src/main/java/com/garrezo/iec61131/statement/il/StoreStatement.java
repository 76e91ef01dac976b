/*
 * Models an IL store whose operand must be a writable variable. isComplete replaces the inherited
 * check. Once the operand is present, resolved and typed, it must be a VariableReference whose
 * isWritable is true, and each failure records its own error.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.expression.VariableReference;

public class StoreStatement extends ILStatement
{

    public StoreStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    public VariableReference getVariableReference()
    {
        // The cast is unchecked, so calling this before isComplete has confirmed a
        // VariableReference can throw ClassCastException.
        return (VariableReference) operand;
    }

    @Override
    public boolean isComplete()
    {
        if (operand == null)
            return addError("Missing operand for IL statement");
        if (!isResolved((CompileResultHolder) operand))
            return false;

        if (operand.getDataType() == null)
            return addError("Cannot calculate expression return type for operator '"
                            + getKindName() + "'");
        if (!(operand instanceof VariableReference))
            return addError("Operator 'ST' needs a variable reference, cannot set expression '"
                            + operand + "'");

        // is our target writable?
        if (!getVariableReference().isWritable())
        {
            return addError("Cannot store value in non writable var '"
                            + operand.getName() + "'");
        }

        return true;
    }

    @Override
    public boolean isLoad()
    {
        return false;
    }

}
