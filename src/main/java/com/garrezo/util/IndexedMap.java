/*
 * Keeps a LinkedHashMap in step with a NameList of its keys, so each entry can be reached both by
 * key and by numeric position. Every insertion goes through put, which records the key in the list
 * before storing the value. Removal is refused, so positions never shift.
 */
package com.garrezo.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndexedMap<T, V> extends LinkedHashMap<T, V> 
{
	private static final long serialVersionUID = 1L;
	private NameList<T> orderedKeys;
	
	public IndexedMap() 
	{
		this(0);
	}

	/**
	 * The offset is passed straight to the NameList, which does all position bookkeeping for
	 * keyAt, indexOf and getCount.
	 */
	public IndexedMap(int offset) 
	{
		this.orderedKeys = new NameList<T>(offset);
	}

	public V put(T name, V value) 
	{
		this.orderedKeys.add(name);
		return (V) super.put(name, value);
	}

	public V remove(Object name) 
	{
		throw new RuntimeException("not supported");
	}

	public void putAll(Map<? extends T, ? extends V> map) 
	{
		// Goes through put so that each copied key is also recorded in the ordered list.
		for (Object key : map.keySet()) 
		{
			this.put((T) key, (V)map.get(key));
		}
	}

	public void clear() 
	{
		this.orderedKeys.clear();
		super.clear();
	}

	public NameList<T> getKeyList() 
	{
		return this.orderedKeys;
	}

	public T keyAt(int idx) 
	{
		return this.orderedKeys.nameAt(idx);
	}

	public int indexOf(T key) 
	{
		return this.orderedKeys.indexOf(key);
	}

	
	public List<T> getKeys()
	{
		return this.orderedKeys.getNames();
	}
	
	public V getValueAt(int idx) 
	{
		return this.get(this.keyAt(idx));
	}

	
	public String toString()
	{
		StringBuilder s = new StringBuilder("mapnum (off=" + this.orderedKeys.getOffset() + "[");
		List<T> keys = this.orderedKeys.getNames();
		for(int i=0; i< keys.size(); i++)
		{
			T key = keys.get(i);
			s.append(this.orderedKeys.indexOf(key)).append(":").append(key).append("=").append(this.get(key)).append(", ");
		}
		return s.append("]").toString();
	}
	
	public int getCount()
	{
		return this.orderedKeys.getOffset();
	}
	
	public Set keySet()
	{
		return this.getKeyList();
	}

}
