/*
 * Checks a variable against a fixed sequence of rules and returns a denial for the first one that
 * applies, or null when none does.
 */
package com.garrezo.debug;

import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableAttribute;
import com.garrezo.iec61131.variable.VariableKind;

/**
 * Decides which variables the debugger may write (force) while the program is suspended: only
 * numeric, bit and boolean values held by the variable itself.
 */
public class WriteAccess {

  /**
   * @return null when the variable can be written, else the reason it cannot
   */
  public static WriteDenial check(Variable var) {
    // Each test returns at once, so only the first matching reason is reported; a constant that
    // also has a location gets the constant message.
    if (var.getAttribute() == VariableAttribute.CONSTANT) {
      return new WriteDenial(Messages.GebDebugVariable_CannotWrite);
    }
    if (var.hasLocation()) {
      return new WriteDenial(Messages.GebDebugVariable_AtNoWrite);
    }
    if (var.getKind() == VariableKind.IN_OUT) {
      return new WriteDenial(Messages.GebDebugVariable_INOUTNoWrite);
    }
    if (var.isPassedByReference()) {
      return new WriteDenial(Messages.GebDebugVariable_PtrNoWrite);
    }
    // arrays, structures and function block instances have no elementary type
    ElementaryType type = var.getDataType().getTypeInfo(true);
    if (type == null) {
      return new WriteDenial(Messages.GebDebugVariable_MultiNoWrite);
    }
    if (ElementaryType.isStringType(type)) {
      return new WriteDenial(Messages.GebDebugVariable_StrNoWrite);
    }
    if (ElementaryType.isDate(type)) {
      return new WriteDenial(Messages.GebDebugVariable_DateNoWrite);
    }
    if (ElementaryType.isDateAndTime(type)) {
      return new WriteDenial(Messages.GebDebugVariable_DtNoWrite);
    }
    // Any elementary type not excluded above may be written.
    return null;
  }
}
