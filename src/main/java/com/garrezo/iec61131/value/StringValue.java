/*
 * Holds an IEC STRING or WSTRING as a Java String capped at maxLength characters, where -1 means
 * no cap. Every path that stores text, except assignObject, ends in truncateToMaxLength, and the
 * WSTRING kind decides how literals are escaped and parsed.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.StringType;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

public class StringValue extends AbstractValue implements TextValueHolder {
	protected EnumIecDataTypePrimitive dataType = null;
	protected int maxLength;
	/**
	 * Null until something is stored; getText reports null as an empty string, while getStoredText
	 * and toObject return it as is.
	 */
	private String text = null;
	/**
	 * The tags are only stored and read back here and take no part in equality.
	 */
	private long longTag = 0;
	private int intTag = 0;

	public StringValue() {
		super();
		dataType = null;
		maxLength = -1;
	}

	public StringValue(StringType st) {
		// A null type yields a plain STRING capped at 80 characters.
		dataType = (st == null) ? EnumIecDataTypePrimitive.STRING : st.getKind();
		maxLength = (st == null) ? 80 : st.getLength();
	}

	public String getStoredText() {
		return text;
	}

	@Override
	public String getText() {
		return text == null ? "" : text;
	}

	@Override
	public String toLiteral() {
		boolean wide = dataType == EnumIecDataTypePrimitive.WSTRING;
		return GebLib.stringToEscaped(text, wide);
	}

	@Override
	public void assignString(String source) {
		boolean wide = dataType == EnumIecDataTypePrimitive.WSTRING;
		// A failure of the literal parser surfaces as TypeMismatchError carrying the same message.
		try {
			text = GebLib.parseIecString(source, wide);
			truncateToMaxLength();
		} catch (RuntimeException ex) {
			throw new TypeMismatchError(ex.getMessage());
		}
	}

	@Override
	public void convertFrom(Value v_) {
		if (v_ instanceof StringValue) {
			StringValue sv_ = (StringValue) v_;
			setString(sv_.getText());
		} else
			super.convertFrom(v_);
	}

	@Override
	public void setString(String s) {
		text = s;
		truncateToMaxLength();
	}

	/**
	 * For example, "ABCDEF" with maxLength 3 becomes "ABC"; null text or a cap of -1 leaves it
	 * untouched.
	 */
	private void truncateToMaxLength() {
		if (text != null && maxLength >= 0 && text.length() > maxLength)
			text = text.substring(0, maxLength);
	}

	@Override
	public String toString() {
		return getText();
	}

	@Override
	public DataType getDataType() {
		return ElementaryType.lookup(getTypeName(), (ParseContext) null);
	}

	@Override
	public Object toObject() {
		return text;
	}

	@Override
	public void assignObject(Object p) {
		text = (String) p;
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread,
			IecInstance enclosing_instance, DataType dataType, Variable context) {
		text = null;
		super.evaluateArguments(runnerThread, enclosing_instance, dataType,
				context);
	}

	@Override
	public void assign(Value p_) {
		StringValue p = (StringValue) p_;
		/*
		 * strings of any length are assignment compatible so targets of maxLens,
		 * that are lower than the assigned string's maxLen, must shrink
		 */
		this.text = p.text;
		// An uncapped target adopts the source's cap, while a capped one keeps its own, so copying
		// "HELLOWORLD" into a length-5 target leaves "HELLO"; the kind is taken from the source
		// either way.
		if (maxLength == -1)
			maxLength = p.maxLength;
		this.dataType = p.dataType;
		truncateToMaxLength();
	}

	/**
	 * Equality and hashing look only at the text, so values differing in cap, kind or tags compare
	 * equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StringValue other = (StringValue) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}

	public long getLongTag() {
		return longTag;
	}

	public void setLongTag(long tag) {
		this.longTag = tag;
	}

	public int getIntTag() {
		return intTag;
	}

	public void setIntTag(int tag) {
		this.intTag = tag;
	}

	public boolean isFixedLength() {
		return false;
	}

	@Override
	public String getTypeName() {
		// Combines the kind name with maxLength through StringType.withLength; getDataType looks
		// the type up by this name.
		return StringType.withLength(dataType.toString(), maxLength);
	}
}
