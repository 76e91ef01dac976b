package com.garrezo.debug;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//stores the stack frames and the contents of their scopes
//we implement using HashMaps to make things easier to follow
public class VariableStore
{
	/**
	 * null until setRecords, and again after clear
	 */
	private List<StackFrame> records = null;
	private HashMap<ScopeKey, ScopeSnapshot> variables = new HashMap<>(); //contains local variables for each record
	private HashMap<ScopeKey, ScopeSnapshot> links = new HashMap<>(); //contains links to local namespaces
	private ScopeSnapshot global = null;
	private ScopeSnapshot current = null; //reference to @ local object 

	/** delete all contents if condition satisfied
	 * @param shouldClear
	 */
	public void clearWhen(boolean shouldClear)
	{
		if (shouldClear)
			clear();
	}	
	
	//erase all contents, so there can be a meaningful rebuild 
	private void clear()
	{
		records = null; //clear first
		variables.clear();
		links.clear();
		global = null;
		current = null;
	}

	/** tries to get an AVR from the store
	 * @param key identifies the object we need
	 * @param isLink if true, look into links map, else look into variables
	 * @return
	 */
	public ScopeSnapshot find(ScopeKey key, boolean isLink)
	{
		ScopeSnapshot ret;
		// global and @ keys always use their own fields, whatever isLink says; only other keys use
		// the maps
		if (key.isGlobal())
			ret = global;
		else if (key.isAt())
			ret = current;
		else
			ret = isLink ? links.get(key) : variables.get(key);
		return ret;
	}
	
	/** removes a AVR from the store
	 * @param key identifies the object we need to remove
	 * @param isLink
	 */
	public void remove(ScopeKey key, boolean isLink)
	{
		if (key.isGlobal())
			global = null;
		else if (key.isAt())
			current = null;
		else if (isLink)
			links.remove(key);
		else
			variables.remove(key);
	}

	//same as find
	public ScopeSnapshot getGlobal()
	{
		return global;
	}

	//same as find
	public ScopeSnapshot getCurrent()
	{
		return current;
	}
	//same as find but returns the entries
	public Map<Integer, DebugValue> getEntries(ScopeKey key, boolean isLink)
	{
		ScopeSnapshot ret = find(key, isLink);
		// returns an empty read-only map when nothing is stored
		return ret == null ? Collections.emptyMap() : ret.getEntries();
	}
	
	public Map<Integer, DebugValue> getGlobalEntries()
	{
		return global == null ? Collections.emptyMap() : global.getEntries();
	}
	public Map<Integer, DebugValue> getCurrentEntries()
	{
		return current == null ? Collections.emptyMap() : current.getEntries();
	}
	
	public List<StackFrame> getRecords()
	{
		return records;
	}

	public void setRecords(List<StackFrame> records)
	{
		this.records = records;
	}

	public void setGlobal(ScopeSnapshot global)
	{
		this.global = global;
	}

	public void setCurrent(ScopeSnapshot current)
	{
		this.current = current;
	}


	/**
	 * store global and @ snapshots with setGlobal/setCurrent; find never reads them from this map
	 */
	public void putLink(ScopeKey key, ScopeSnapshot avr)
	{
		links.put(key, avr);
	}

	public void putVariable(ScopeKey key, ScopeSnapshot avr)
	{
		variables.put(key, avr);
	}
	
	//debug
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("GLOB:");
		if (global == null)
			sb.append("null");
		else
			sb.append(global);
		sb.append(" | AT:");
		if (current == null)
			sb.append("null");
		else
			sb.append(current);
		sb.append("| VARS(").append(variables.size()).append("):");
		// printing a snapshot loads its entries as a side effect
		for (ScopeKey vid : variables.keySet())
			sb.append(vid).append("=>").append(variables.get(vid)).append(" ");
		sb.append(" | LINKS(").append(links.size()).append("):");
		for (ScopeKey vid : links.keySet())
			sb.append(vid).append("=>").append(links.get(vid)).append(" ");
		return sb.toString();
	}
}
