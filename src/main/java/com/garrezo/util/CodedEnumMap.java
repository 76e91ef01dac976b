/*
 * Indexes an enum's constants by code once at construction; unknown codes return null, and for
 * duplicate codes the last constant wins.
 */
package com.garrezo.util;

import java.util.HashMap;

public class CodedEnumMap<V extends Enum<V> & CodedEnum<V>> {

	private final HashMap<Integer, V> byCode = new HashMap<>();

	public CodedEnumMap(Class<V> clazz) {
		for (V v : clazz.getEnumConstants()) {
			byCode.put(v.getCode(), v);
		}
	}

	public V get(Integer code) {
		return byCode.get(code);
	}

}
