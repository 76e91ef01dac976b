/*
 * Base class for IL instructions. It builds the optional operand child, finds or lazily creates
 * the __ACCUMULATOR__ variable that instructions read and write, and supplies shared TRUE and
 * FALSE constants used as sources for convertFrom. Subclasses must override execute, because the
 * base version throws ValueRangeError.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.ExpressionInstance;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.StatementNode;
import com.garrezo.iec61131.run.VariableRunner;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;

public class InstructionStatement extends StatementNode {

  /**
   * One instance is shared by all callers, and getFalse reapplies false on every call so the value
   * reads FALSE even if an earlier caller changed it.
   */
  private static BoolValue falseValue = null;
  public static Value getFalse() {
    if ( falseValue == null ) falseValue = new BoolValue();
    falseValue.applyBool(false);
    return falseValue;
  }

  private static BoolValue trueValue = null;
  /**
   * Same pattern as getFalse, reapplying true on every call.
   */
  public static Value getTrue() {
    if ( trueValue == null ) trueValue = new BoolValue();
    trueValue.applyBool(true);
    return trueValue;
  }

  ILStatement instruction;
  ExpressionInstance operand;

  public InstructionStatement(ILStatement element, IecInstance parent) {
    super(element, parent);

    this.instruction = element;
    // An instruction without an operand leaves operand null, so subclasses that read it need an
    // operand.
    if ( this.instruction!=null && instruction.getOperand()!=null) {
      this.operand = (ExpressionInstance) createChild(instruction.getOperand());
    }
  }

  public VariableRunner getAccumulator() {
    IecInstance vv = getVariable("__ACCUMULATOR__");

    // On first use the accumulator is created as a VAR of the ACCUMULATOR primitive type. It is
    // added to the module's variables, built as a child instance, and stored under its name as an
    // entry of the parent value.
    if ( vv == null ) {
      Variable variable = com.garrezo.iec61131.variable.Variable.create(
          null,
          "__ACCUMULATOR__",
          ElementaryType.forKind(EnumIecDataTypePrimitive.ACCUMULATOR),
          com.garrezo.iec61131.variable.VariableKind.VAR);
      element.getScope().getModule().addVariable(variable);
      vv = createChild(variable);
      getParentValue().putEntry(variable.getName(),vv);
    }

    return (VariableRunner) vv;
  }

  public ILStatement getInstruction() {
    return (ILStatement) element;
  }

  @Override
  public void execute(IecRunnerThread runner) {
    // Reached only by subclasses that do not override execute.
    throw new ValueRangeError("You probably forgot to override this method for class "+getClass());
  }

}
