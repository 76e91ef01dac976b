/*
 * Holds a structure's members as IecInstance entries keyed by member name. Entries are added with
 * putEntry, and evaluateArguments clears them before the base class runs. toString lists entries
 * in IecInstance's natural order and skips members without storage, while formatIndented sorts by
 * member name and passes each entry's value to StructValue2.formatMembers.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Structure variable
 * Contains a map of named entries
 *
 */
public class StructValue extends Value
{	
	/**
	 * Keys are member names; putEntry with an existing name replaces the earlier instance.
	 */
	HashMap<String,IecInstance> entries = new HashMap<>();
	
	public void putEntry(String memberName, IecInstance data) {
		entries.put(memberName,data);
	}
	
	public IecInstance getEntry(String memberName) {
		return entries.get(memberName);			
	}
	
	public Map<String, IecInstance> getEntries()
	{
		// Returns the live map, so changes made through it affect this struct.
		return entries;	
	}
	
	@Override
	public void convertFrom(Value value) {
		throw new ValueRangeError("This method should never be used for this type of IecValue");		
	}
	
	
	@Override
	public void setString(String operand) {
		throw new ValueRangeError("This method should never be used for this type of IecValue");
	}
	
	@Override
	public String toString()
	{
		return toFormattedString(false);
	}
	
	/**
	 * Output value in formatted way
	 * @param full include entries whose variable has no storage
	 * @return value as string
	 */
	public String toFormattedString(boolean full)
	{ 
		StringBuilder sb = new StringBuilder();
		List<IecInstance> list = new ArrayList<>();
		list.addAll(entries.values());		
		// HashMap order is unspecified, so entries are sorted by IecInstance's natural ordering to
		// keep the output order stable.
		Collections.sort(list);

		sb.append("{ ");
		for (IecInstance val : list)
		{
			// Unless full is set, members whose variable reports no storage are left out; one
			// stored member prints as "{  X; };", where X is that member's toString.
			if (full||val.getVariable().isNoStorage()==false) {
				sb.append(" "+val+";");
			}			
		}
		sb.append(" };");
		
		return sb.toString();
	}
	
	
	public String throwUnsupported() {
		throw new RuntimeException("?");
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread, IecInstance parent, DataType structType, Variable variable)
	{
		// Old members are dropped first, so the base class evaluation starts from an empty map.
		entries.clear();
		super.evaluateArguments(runnerThread, parent, structType, variable);
	}

	@Override
	public void assign(Value another)
	{
		throw new RuntimeException("not implemented");

	}

	public String toIndentedString(int intend, boolean short2) {
		// A LinkedHashMap keeps the sorted key order for formatMembers.
		LinkedHashMap<String, Value> hm = new LinkedHashMap<>();
		List<String> keyList = new ArrayList<>(entries.keySet());
		Collections.sort(keyList);
		
		for (String key:keyList) {
			hm.put(key, entries.get(key).getValue());
		}
		
		return StructValue2.formatMembers(hm,intend);
	}

	@Override
	public String formatIndented(int intend) {
		return toIndentedString(intend,false);		
	}
}
