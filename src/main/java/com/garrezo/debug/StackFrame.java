package com.garrezo.debug;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.NameList;

/**
 * One frame of the call stack: a source location and its stack offset.
 * The data type of the location is the Pou (function, program...)
 *
 */
public class StackFrame {
  public final SourceLoc location;
  public final int stackOffset;
  /** FB variables */
  protected NameList<String> cachedNames = null;

  public StackFrame(SourceLoc location, int stackOffset) {
    this.location = location;
    this.stackOffset = stackOffset;
  }

  /** Variables stored in frame */
  public NameList<String> getNames() {
    // Computed on the first call and cached. A location without a data type gets an empty list.
    if (cachedNames == null) {
      Pou dataType = location.getDataType();
      
      if (dataType != null) {
        cachedNames = dataType.getVariableNames();
      } else {
        cachedNames = new NameList<String>();
      }
    }
    return cachedNames;
  }
  
  /**
   * The stack offset is the position in the list, so the first location gets offset 0.
   */
  public static List<StackFrame> fromLocations(SymbolTableRegistry project, List<SourceLocNum> locations) {
    List<StackFrame> answer = new ArrayList<StackFrame>();
    for (int i = 0; i < locations.size(); i += 1) {
      SourceLoc location = SourceLoc.fromLocation(project, locations.get(i));
      answer.add(new StackFrame(location, i));
    }
    return answer;
  }

  /**
   * Any failure, including a missing data type, becomes a RuntimeException with the not-found
   * message; the cause is not attached. A null from findVariable is returned as is.
   */
  public Variable getVariable(String name) {
    try {
      return this.location.getDataType().getScope().findVariable(name);
    } catch (Exception ex) {
      throw new RuntimeException(MessageFormat.format(Messages.StackFrame_VarNotFound, name));
    }
  }
  
  /**
   * Returns the variable's type name from getTypeRefName, or "?" when the lookup fails.
   */
  public String getVariableValue(String name) {
    try {
      return this.getVariable(name).getTypeRefName();
    } catch (Exception ex) {
      return "?";
    }
  }

  @Override
  public String toString() {
    return MessageFormat.format("stackOff={0} {1}", stackOffset, location.toString());
  }

}
