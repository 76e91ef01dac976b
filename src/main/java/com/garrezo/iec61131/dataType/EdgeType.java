/*
 * Elementary BOOL edge type whose rising flag chooses the BOOL_R_EDGE or BOOL_F_EDGE kind and the
 * name at construction.
 */
package com.garrezo.iec61131.dataType;

public class EdgeType extends ElementaryType {
	boolean rising;

	public EdgeType(boolean rising) {
		super(null);
		kind = rising ? EnumIecDataTypePrimitive.BOOL_R_EDGE : EnumIecDataTypePrimitive.BOOL_F_EDGE;
		this.rising = rising;
		this.name = kind.toString();
	}

	public boolean isRising() {
		return rising;
	}

	/**
	 * Only the flag changes; kind and name keep their constructor values.
	 */
	public void setRising(boolean rising) {
		this.rising = rising;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof EdgeType))
			return false;
		EdgeType other = (EdgeType) obj;
		if (rising != other.isRising())
			return false;
		return super.equals(obj);
	}

	@Override
	public boolean isEdgeType() {
		return true;
	}

	/**
	 * No references to resolve, so the type is marked checked and always reports complete.
	 */
	@Override
	public boolean isComplete() {
		typeChecked = true;
		return true;
	}

}
