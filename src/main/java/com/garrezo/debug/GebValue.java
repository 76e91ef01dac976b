/*
 * Base debugger value holding a display text and a type name, both empty until set. Plain values
 * have no children, while subclasses supply children by overriding getVariables.
 */
package com.garrezo.debug;

import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * Value of a variable of the debugged program, as shown by the debugger: a text and the name of
 * its type. Structured values ({@link StructValue}, {@link ArrayValue}) add child variables.
 * The target may be null (values built outside Eclipse).
 */
public class GebValue extends DebugModelElement implements IValue {

  private String text = "";
  private String name = "";

  public GebValue(GebDebugTarget target) {
    super(target);
  }

  /** a value that only shows an error text */
  public static GebValue error(String message) {
    // Built without a target, so it can be shown even when there is no debug session.
    GebValue value = new GebValue(null);
    value.setText(message);
    return value;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getReferenceTypeName() {
    return name;
  }

  @Override
  public String getValueString() {
    return text;
  }

  @Override
  public boolean isAllocated() {
    return true;
  }

  @Override
  public IVariable[] getVariables() {
    return new IVariable[0];
  }

  @Override
  public boolean hasVariables() {
    // Follows getVariables, so subclasses only override that method.
    return getVariables().length > 0;
  }

  @Override
  public String toString() {
    // Shows the value text, as in MemberValue.toString.
    return getValueString();
  }
}
