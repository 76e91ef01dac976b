/*
 * Base for expression runners: each reports itself as waiting and carries an enabled flag, true by
 * default and changed only through setEnabled; this class never reads the flag itself.
 */
package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import com.garrezo.iec61131.expression.Expression;

public abstract class ExpressionInstance extends IecInstance {

    private boolean enabled = true;

    public ExpressionInstance(Expression element,IecInstance parent) {
        super(element,parent);
    }

    @Override
    public String toString() {
        return MessageFormat.format("Expression: ''{0}'' (class: {1}) Result: {2}", element, element.getClass().getSimpleName(), value);
    }

    @Override
    public boolean isWaiting() { return true; }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

}
