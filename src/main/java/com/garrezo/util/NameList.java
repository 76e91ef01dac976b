/*
 * Keeps names in a list for order and in a map from name to list position for lookups, and the two
 * are always changed together by add and clear. An index seen by callers is the list position
 * shifted by the offset fixed at construction, so nameAt and indexOf convert in opposite
 * directions. The Set methods come from AbstractSet on top of size, contains and iterator.
 */
package com.garrezo.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Insertion-ordered set of names; the index of a name is the offset plus its position.
 * Adding a name already present does nothing.
 */
public class NameList<T> extends AbstractSet<T>
{
	/**
	 * Added to every position on the way out and subtracted on the way in; it never changes after
	 * construction.
	 */
	private final int offset;
	private final List<T> names = new ArrayList<>();
	/**
	 * Holds the raw list position of each name, without the offset.
	 */
	private final HashMap<T, Integer> positions = new HashMap<>();

	public NameList()
	{
		this(0);
	}

	public NameList(int offset)
	{
		this.offset = offset;
	}

	@Override
	public boolean add(T name)
	{
		if (positions.containsKey(name))
		{
			return false;
		}
		// Stored before the list grows, so the recorded position is the old size, which is the
		// slot the name is about to take.
		positions.put(name, names.size());
		names.add(name);
		return true;
	}

	@Override
	public void clear()
	{
		// Both structures are emptied so no stale position survives; the offset stays as it was.
		names.clear();
		positions.clear();
	}

	@Override
	public int size()
	{
		return names.size();
	}

	@Override
	public boolean contains(Object name)
	{
		return positions.containsKey(name);
	}

	@Override
	public Iterator<T> iterator()
	{
		return names.iterator();
	}

	/** The name at an index, null when out of range */
	public T nameAt(int index)
	{
		// With offset 10 and names [a, b], index 11 gives pos 1 and returns b, while index 9 gives
		// pos -1 and returns null.
		int pos = index - offset;
		return (pos >= 0 && pos < names.size()) ? names.get(pos) : null;
	}

	public T get(int index)
	{
		return nameAt(index);
	}

	/** The index of a name, -1 when absent */
	public int indexOf(T name)
	{
		Integer pos = positions.get(name);
		// Example: with offset 10, the name at list position 1 has index 11.
		return pos == null ? -1 : pos + offset;
	}

	public int indexOfName(T name)
	{
		return indexOf(name);
	}

	public List<T> getNames()
	{
		// Returns the backing list itself, not a copy, so it reflects later adds; any change made
		// through it does not reach the position map.
		return names;
	}

	public List<T> toList()
	{
		// A copy: later changes to this NameList do not show in it, and changes to the copy do not
		// reach the NameList.
		return new ArrayList<>(names);
	}

	public int getOffset()
	{
		return offset;
	}
}
