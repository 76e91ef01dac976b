/*
 * Holds the selected member of an enumeration as its text and derives the ordinal on demand from
 * the unwrapped EnumType. setLong and toInt map between ordinal and text through the definition's
 * value list, while setString accepts a bare member name or a Type#Member literal.
 * evaluateArguments restores the default text.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.EnumType;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;

public class EnumValue extends Value implements NumericValue {

	private String text = null;
	private String defaultText = null;
	private DataType enumType;
	
	private EnumType enumDefinition;


	public EnumValue() {
		this(null, null);
	}

	public EnumValue(DataType type) {
		this(type, null);
	}

	public EnumValue(DataType eType, String iDefaultText) {

		this.enumType = eType;

		// The declared type may be a derived type, but its unwrapped form must be an EnumType or
		// this cast fails.
		this.enumDefinition = (EnumType)(eType == null ? null : eType.unwrapDerived());
		
		if (iDefaultText != null){
			defaultText = iDefaultText;
		}
		
		// With no explicit default, the first declared member becomes both the default and the
		// initial selection.
		if (defaultText == null && enumDefinition != null){
			defaultText = (String) enumDefinition.getValues().get(0);
		}

		if (text == null){
			text = defaultText;
		}
	}

	
	public String getText(){
		return text;
	}
	
	@Override
	public int toInt() {
		return enumDefinition.indexOf(text);
	}

	
	public void selectByIndex(int index) {
		text = (String) enumDefinition.getValues().get(index);
	}

	EnumType getEnumDefinition() {
		return enumDefinition;
	}

	public String getCurrentText() {
		return text;
	}

	
	@Override
	public void setString(String value) {

		// For "Color#Red" the part before '#' must equal the type name, and "Red" is then checked
		// against the members. A plain "Red" skips the prefix check, and only the second segment
		// is used.
		String[] values = value.split("#");

		if (values.length > 1) {
			value = values[1];
			if (!values[0].equals(enumType.getName())) {
				throw new TypeConversionError("Value '" + values[0] + "' is not valid for enum type '" + enumType.getName() + "'");
			}
		}

		// Without a definition, any text is accepted.
		if (enumDefinition != null && !enumDefinition.containsValue(value)) {
			throw new TypeConversionError("Value '" + value + "' is not valid for enum type '" + enumType.getName() + "'");
		}

		text = value;
	}


	@Override
	public void convertFrom(Value value) {
		if (value instanceof EnumValue){
			text = ((EnumValue)value).getCurrentText();
		}
		else if (value instanceof NumericValue){
			// A numeric source is treated as an ordinal, so 0 selects the first declared member.
			selectByIndex(value.toInt());
		}
	}


	public void setRawText(String value) {
		text = value;
	}

	@Override
	public String toString() {
		return text;
	}


	@Override
	public void evaluateArguments(IecRunnerThread instance, IecInstance frame, DataType type, Variable var) {
		text = defaultText;
		super.evaluateArguments(instance, frame, type, var);
	}
	
	@Override
	public void assign(Value value) {
		// Copies the type information along with the text, so the target takes on the source's
		// enum type. Sources that are not enums are ignored.
		if (value instanceof EnumValue){
			EnumValue v = (EnumValue)value;
			text = v.text;
			enumDefinition = v.enumDefinition;
			enumType = v.enumType;
			defaultText = v.defaultText;
		}
	}

	@Override
	public DataType getDataType() {
		return enumDefinition;
	}
	
	@Override
	public double toDouble2() {
		return toLong2();
	}
	
	@Override
	public void setObject(Object o) {
	}
	
	@Override
	public void setDouble(double value) {
		setLong((long)value);
	}

	@Override
	public void setLong(long value) {
		selectByIndex((int)value);
	}

	
	@Override
	public String formatIndented(int indent) {
		// Prints the ordinal, not the member name that toString returns.
		return String.valueOf(toInt());
	}

	@Override
	public long toLong2() {
		return toInt();
	}
}
