/*
 * Holds the four integers that open a variables report event, printed together by toString.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

public class ReportHeader {
	public int pouId; 
	public int moduleNum;
	public int what;
	public int where;
	

	@Override
	public String toString() {
		return MessageFormat.format("[pouId={0}, moduleNum={1}, what={2}, where={3}]", pouId, moduleNum, what,
				where);
	}


}
