/*
 * Contract for values whose content can be set and read as text.
 */
package com.garrezo.iec61131.value;

public interface TextValueHolder {
	public void setString(String s);

	public String getText();
}
