/*
 * Holds a compile result that may still be pending, its completion flag, and a data type.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.DataType;

public interface CompileResultHolder {
	public boolean isComplete();
	public Boolean getResult();
	public void setResult(Boolean result);
	public DataType getDataType();
}
