/*
 * Runs an assignment by first evaluating the target reference and then the source expression. It
 * then either rebinds the target's reference to the source value or converts the source value into
 * the target's value.
 */
package com.garrezo.iec61131.run;

public class AssignmentStatement extends StatementNode {

  com.garrezo.iec61131.statement.AssignmentStatement element;

  VariableRef targetVariable;
  ExpressionInstance sourceValue;

  public AssignmentStatement(com.garrezo.iec61131.statement.AssignmentStatement element, IecInstance parent) {
    super(element, parent);

    this.element = element;

    this.targetVariable = (VariableRef) createChild(this.element.getTarget());
    this.sourceValue = (ExpressionInstance) createChild(this.element.getValue());
  }

  @Override
  public void execute(IecRunnerThread runner) {
    runner.execute(targetVariable);
    runner.execute(sourceValue);
    try {
      // A reference assignment makes the target's reference delegate to the source value instead
      // of converting it.
      if ( element.isReferenceAssign() ) {
        targetVariable.getReferenceValue().setDelegate(sourceValue.getValue());
      }
      else {
        // A null or disabled source leaves the target's value unchanged.
        if ( sourceValue.getValue()!=null && sourceValue.isEnabled()) {
          targetVariable.getValue().convertFrom(
              sourceValue.getValue());
        }
      }
    }
    catch( Exception e) {}
  }
}
