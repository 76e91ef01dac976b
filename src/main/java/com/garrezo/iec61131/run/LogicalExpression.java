/*
 * Evaluates a boolean AND, OR or NOT over up to two child expressions. The result goes into a
 * BoolValue that is created once and updated in place on every execution.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.expression.LogicalOperator;
import com.garrezo.iec61131.value.BoolValue;

import java.util.ArrayList;
import java.util.List;

public class LogicalExpression extends ExpressionInstance {

  private List<ExpressionInstance> operands = new ArrayList<>();
  private LogicalOperator operator;

  public LogicalExpression(com.garrezo.iec61131.expression.LogicalExpression element, IecInstance parent) {
    super(element, parent);
    operator = element.getOperator();
    if ( element.getLeft()!=null ) {
      operands.add((ExpressionInstance)createChild(element.getLeft()));
    }
    if ( element.getRight()!=null) {
      operands.add((ExpressionInstance)createChild(element.getRight()));
    }
    // Starts as FALSE, and execute overwrites it through applyBool rather than replacing the
    // object.
    setValue(BoolValue.of(false));
  }

  @Override
  public void execute(IecRunnerThread runner) {
    List<Boolean> operandValues = new ArrayList<>();

    // Every operand is executed before any combining, so there is no short-circuit.
    for( ExpressionInstance operand : operands) {
      runner.execute(operand);
      operandValues.add(((BoolValue) operand.getValue()).toBoolean());
    }

    boolean result;

    if ( operator != LogicalOperator.NOT ) {
      // AND starts from true and any other binary operator starts from false and uses OR; for
      // example, AND of TRUE and FALSE goes true, then false.
      result = operator== LogicalOperator.AND;
      for( boolean operandValue : operandValues) {
        if ( operator==LogicalOperator.AND) result = result && operandValue;
        else result = result || operandValue;
      }
    } else {
      // NOT reads only the first operand.
      result = !operandValues.get(0);
    }

    ((BoolValue)getValue()).applyBool(result);

  }
}
