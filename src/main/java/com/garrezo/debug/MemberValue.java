/*
 * A read-only variable node: its name and type name are fixed at construction, its value is set
 * afterwards, and every write path fails. parse turns user text into the Boolean, Long or Double
 * the runner receives.
 */
package com.garrezo.debug;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * A named variable of the debugged program (member of a frame, structure or array) and its value.
 * Values are written through {@link DebuggerClient#writeVariable}, not through this element.
 */
public class MemberValue extends DebugModelElement implements IVariable {

  private final String name;
  private final String typeName;
  private GebValue value;

  public MemberValue(GebDebugTarget target, String name, String typeName) {
    super(target);
    this.name = name;
    this.typeName = typeName;
  }

  /**
   * Parses an IEC literal into the value sent to the runner: TRUE/FALSE give a Boolean, an
   * integer gives a Long, anything else a Double. A type prefix is dropped, e.g. "INT#-5" gives -5.
   *
   * @throws NumberFormatException when the text is not a number
   */
  public static Object parse(String text) {
    String[] parts = text.trim().split("#");
    // Based literal: "16#FF" splits into ["16","FF"] and gives 255; "INT#16#FF" also gives 255, as
    // only the last two parts count.
    if (parts.length >= 2 && parts[parts.length - 2].matches("[0-9]+")) {
      return Long.valueOf(parts[parts.length - 1], Integer.parseInt(parts[parts.length - 2]));
    }
    // The greedy pattern removes everything up to the last '#', e.g. "BOOL#TRUE" leaves "TRUE".
    String v = text.trim().replaceAll(".*#", "");
    if (v.equalsIgnoreCase("TRUE") || v.equalsIgnoreCase("FALSE")) {
      // Case is ignored, so "true" gives Boolean.TRUE.
      return Boolean.valueOf(v);
    }
    if (v.matches("-?[0-9]+")) {
      // Digits beyond the Long range throw NumberFormatException here.
      return Long.valueOf(v);
    }
    // Anything else must parse as a Double, e.g. "REAL#1.5" gives 1.5; other text throws.
    return Double.valueOf(v);
  }

  public void setValue(GebValue value) {
    this.value = value;
  }

  @Override
  public GebValue getValue() {
    return value;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getReferenceTypeName() {
    return typeName;
  }

  @Override
  public boolean hasValueChanged() {
    // Changes are never highlighted.
    return false;
  }

  @Override
  public boolean supportsValueModification() {
    // Eclipse offers no editing, and the setters below fail if called anyway.
    return false;
  }

  @Override
  public void setValue(String expression) throws DebugException {
    throw new DebugException(createErrorStatus(Messages.GebDebugVariable_CannotWrite));
  }

  @Override
  public void setValue(IValue newValue) throws DebugException {
    throw new DebugException(createErrorStatus(Messages.GebDebugVariable_CannotWrite));
  }

  @Override
  public boolean verifyValue(String expression) {
    return false;
  }

  @Override
  public boolean verifyValue(IValue newValue) {
    return false;
  }

  @Override
  public String toString() {
    return name + " : " + typeName + " = " + value;
  }
}
