/*
 * Contract for enums that convert to and from integer codes.
 */
package com.garrezo.util;

public interface CodedEnum<E extends Enum<E> & CodedEnum<E>> {

	Integer getCode();

	E fromCode(Integer code);

}
