/*
 * Represents an array for the debugger as child variables, one per element in the order added.
 * Each element is wrapped in a MemberValue named from the indices the array type computes for its
 * position and typed with the element type's name. The value text lists the element texts.
 */
package com.garrezo.debug;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.model.IVariable;

import com.garrezo.iec61131.dataType.ArrayType;

/**
 * Value of an array: its items are child variables named by their indices, e.g. "[1]".
 */
public class ArrayValue extends GebValue {

  private final ArrayType arrayType;
  private final List<MemberValue> items = new ArrayList<>();

  public ArrayValue(GebDebugTarget target, ArrayType arrayType) {
    super(target);
    this.arrayType = arrayType;
  }

  public ArrayType getArrayType() {
    return arrayType;
  }

  public void addItem(GebValue item) {
    StringBuilder name = new StringBuilder("[");
    // items.size() before the add is the new element's zero-based position, so elements must be
    // added in storage order; several indices, one per dimension, are joined by commas.
    for (int index : arrayType.computeIndices(items.size())) {
      if (name.length() > 1)
        name.append(",");
      name.append(index);
    }
    MemberValue member = new MemberValue(getModel(), name.append("]").toString(), arrayType.getElementType().getName());
    member.setValue(item);
    items.add(member);
  }

  @Override
  public IVariable[] getVariables() {
    return items.toArray(new IVariable[0]);
  }

  @Override
  public String getValueString() {
    StringBuilder sb = new StringBuilder("[");
    for (MemberValue m : items) {
      if (sb.length() > 1)
        sb.append(", ");
      sb.append(m.getValue().getValueString());
    }
    return sb.append("]").toString();
  }
}
