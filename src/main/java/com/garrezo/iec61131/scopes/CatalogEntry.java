/*
 * Value holder that BlockNameResolver.resolveAll builds per pou; toString joins category and name,
 * e.g. category Lib and name Main print as Lib.Main.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.iec61131.dataType.Pou;

/**
 * One pou of the catalog: its name, the category it is listed under and the pou itself.
 */
public class CatalogEntry {
	public final String name;
	public final String category;
	public final Pou pou;

	public CatalogEntry(String name, String category, Pou pou) {
		this.name = name;
		this.category = category;
		this.pou = pou;
	}

	@Override
	public String toString() {
		return category + "." + name;
	}
}
