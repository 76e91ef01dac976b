package com.garrezo.runtime;

/**
 * Defines enum values supported by Iec data types.
 */
public enum EnumIecDataTypePrimitiveRT {
	
	/**
	 * Declaration order sets ordinal(), so inserting or moving a constant shifts later ordinals.
	 */
	ANY,
	
	// generic groups
	ANY_BIT, 
	ANY_DATE, 
	ANY_INT, 
	ANY_NUM, 
	ANY_MAGNITUDE, 
	ANY_REAL, 
	ANY_STRING,
	
	BOOL, 
	BOOL_R_EDGE, 
	BOOL_F_EDGE, 
	BYTE, 
	DWORD, 
	LWORD, 
	WORD, 
	DATE, 
	DATE_AND_TIME, 
	TIME,
	TIME_OF_DAY,
	DINT, 
	INT,
	LINT, 
	SINT,
	UDINT,
	UINT,
	ULINT,
	USINT,
	LREAL,
	REAL,
	STRING,  
	WSTRING, 
	
	ACCUMULATOR;
}
