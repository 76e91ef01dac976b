/*
 * JMP statement whose target label is the operator text. isComplete fails unless an operand or
 * label text is present and any given label resolves in the scope.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.StringUtils;

/**
 * JMP Instruction
 *
 */

public class JumpStatement2 extends ILStatement {
    public JumpStatement2(ParseContext ctx) {
        super(ctx);
    }

    public String getLabel2() {
        return operatorText;
    }

    boolean validateLabel() {
        // Fails only when both the operand and the label text are missing; with an operand but no
        // text, the label lookup below is skipped.
        if (getOperand()==null&& StringUtils.isEmpty(operatorText)) {
            return addError("Empty label in JMP operation");
        }

        // A non-empty label must be found through getScope2().getLabel, or an error naming it is
        // recorded.
        if (StringUtils.isNotEmpty(operatorText) && getScope2().getLabel(operatorText)==null) {
            return addError("Label '"+operatorText+"' not found.");
        }

        return true;
    }

    @Override
    public boolean isComplete() {
        return validateLabel();
    }
    
    @Override
    public boolean isLoad() {
        return true;
    }
}
