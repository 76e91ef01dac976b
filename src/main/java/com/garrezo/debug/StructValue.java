/*
 * Debug value for a structure or POU instance, named after its type. Members are added one by one
 * and exposed as child variables, and the value string lists them as name := value in the order
 * they were added.
 */
package com.garrezo.debug;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.model.IVariable;

import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.StructType;

/**
 * Value of a structure or of a POU instance: its members are child variables.
 */
public class StructValue extends GebValue {

  private final List<MemberValue> members = new ArrayList<>();

  public StructValue(GebDebugTarget target, StructType type) {
    super(target);
    setName(type.getName());
  }

  public StructValue(GebDebugTarget target, Pou pou) {
    super(target);
    setName(pou.getName());
  }

  public void addMember(MemberValue member) {
    members.add(member);
  }

  @Override
  public IVariable[] getVariables() {
    return members.toArray(new IVariable[0]);
  }

  @Override
  public String getValueString() {
    StringBuilder sb = new StringBuilder("(");
    for (MemberValue m : members) {
      // A length above 1 means a member already follows the opening bracket, so a separator is
      // needed; a struct with no members prints as "()".
      if (sb.length() > 1)
        sb.append(", ");
      sb.append(m.getName()).append(" := ").append(m.getValue().getValueString());
    }
    return sb.append(")").toString();
  }
}
