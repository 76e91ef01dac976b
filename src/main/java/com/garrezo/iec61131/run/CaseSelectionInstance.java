/*
 * Tests one CASE label list against the current value of a selector variable and writes the
 * outcome into the BoolValue created in the constructor. Plain labels match by equal long value
 * when the selector is numeric, or by equal text otherwise. Range labels match when the selector's
 * long value lies between both ends, inclusive.
 */
package com.garrezo.iec61131.run;

import java.util.ArrayList;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.expression.CaseExpression;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.NumericValue;
import com.garrezo.iec61131.value.Value;

/**
 * This expression instance checks if one or more values match a given selector
 */
public class CaseSelectionInstance extends ExpressionInstance {
    private final ArrayList<LiteralInstance> conditions;
    /**
     * Parallel to conditions by index; an entry is null when that label is not a range.
     */
    private final ArrayList<LiteralInstance> rangeEnds;
    private final VariableRef selector;
    private final boolean matchAny;

    public CaseSelectionInstance(CaseExpression element, IecInstance parent, VariableRef selector) {
        super(element, parent);
        this.selector = selector;
        matchAny = element.hasElse();

        conditions = new ArrayList<>();
        rangeEnds = new ArrayList<>();
        for (int i = 0; i < element.getValues().size(); i++) {
            // Assumes getRangeEnds() holds at least as many entries as getValues().
            conditions.add((LiteralInstance) createChild((Declaration) element.getValues().get(i)));
            rangeEnds.add((LiteralInstance) createChild((Declaration) element.getRangeEnds().get(i)));
        }

        setValue(BoolValue.of(false));
    }

    @Override
    public boolean isWaiting() { return true; }

    @Override
    public void execute(IecRunnerThread thread) {
        // With ELSE present, match starts true and the loop body never runs; otherwise the loop
        // stops at the first matching label. Example: selector 5 against range 3 to 7 gives 5 >= 3
        // and 5 <= 7, so true.
        boolean match = matchAny;
        Value currentValue;
        // The selector is only read here, not executed, so it must already hold the value to test.
        currentValue = selector.getValue();
        boolean numeric = currentValue instanceof NumericValue;
        for (int i = 0; i < conditions.size() && !match; i++) {
            boolean isRangeExpression = rangeEnds.get(i) != null;
            Value expressionValue;
            expressionValue = conditions.get(i).getValue();
            if (!isRangeExpression) {
                if (numeric) {
                    match = currentValue.toLong() == expressionValue.toLong();
                } else match = currentValue.toString().equals(expressionValue.toString());
            } else {
                Value rangeValue = rangeEnds.get(i).getValue();
                match = currentValue.toLong() >= expressionValue.toLong()
                    && currentValue.toLong() <= rangeValue.toLong();
            }
        }
        ((BoolValue)getValue()).applyBool(match);
    }
}
