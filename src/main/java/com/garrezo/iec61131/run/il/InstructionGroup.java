/*
 * Evaluates a parenthesised instruction list. It pushes a fresh accumulator frame, runs each IL
 * statement against that frame, and pops it so the group's final accumulator becomes this
 * expression's value.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.expression.InstructionListExpression;
import com.garrezo.iec61131.run.ExpressionInstance;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.AccumulatorValue;

import java.util.List;

public class InstructionGroup extends ExpressionInstance {
  public InstructionGroup(InstructionListExpression element, IecInstance parent) {
    super(element, parent);
  }

  @Override
  public void execute(IecRunnerThread runner) {
    InstructionListExpression element = (InstructionListExpression)this.element;
    List<ILStatement> statements = element.getStatements();
    getAccumulatorValue().pushFrame();
    try {
      for(ILStatement statement : statements) {
        // createChild is called for each statement on every execution rather than once in the
        // constructor.
        runner.execute((InstructionStatement)createChild(statement));
      }
    }
    catch (Throwable t) {
      // the frame is dropped without keeping its result
      getAccumulatorValue().popFrame();
      // The throwable is rethrown after the pop, so pushes and pops on the accumulator stay paired
      // for the enclosing instructions.
      throw t;
    }
    // The popped frame's value becomes the result that the enclosing instruction reads as its
    // operand.
    this.value = getAccumulatorValue().popFrame();
  }

  private AccumulatorValue getAccumulatorValue() {
    return (AccumulatorValue)((VariableRunner)getVariable("__ACCUMULATOR__")).getValue();
  }
}
