package com.garrezo.debug;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * entries of one scope, loaded on demand from a debug message or from a single value
 */
public class ScopeSnapshot
{
	public final ScopeKey key;
	final DebugMessage source; //points to source, to retrieve data on demand
	final int frameIndex;
	
	/**
	 * null until the first getEntries; loaded once, then kept
	 */
	private Map<Integer, DebugValue> entries = null;
	public final long timestamp;
	
	//create a snapshot to be built from a debugmessage (the most common case)
	public ScopeSnapshot(DebugMessage source, int frameIndex, ScopeKey key)
	{
		this.source = source;
		this.frameIndex = frameIndex; //
		this.key = key;
		this.timestamp = System.currentTimeMillis();
	}
	
	//create a snapshot that points to no object (mostly for test purposes, all info must be loaded later
	public ScopeSnapshot(ScopeKey key)
	{
		// resolves to the DebugValue constructor, so entries start empty and source is never read
		this(null, key);
	}
	
	//create a snapshot that points to a single value
	public ScopeSnapshot(DebugValue data, ScopeKey key)
	{
		this.key = key;
		this.timestamp = System.currentTimeMillis();
		loadEntries(data);
		this.source = null;
		this.frameIndex = -1;
	}
	
	public Map<Integer, DebugValue> getEntries()
	{
		if (entries == null) // read and store
		{
			// reached only for message-based snapshots; the other constructors fill entries at
			// once
			DebugValue dv = source.getField(frameIndex);
			loadEntries(dv);
		}
		return entries;
	}

	private void loadEntries(DebugValue dv)
	{
		// if a key conversion throws, the entries read so far are kept and never reloaded
		entries = new HashMap<>();
		try
		{
			if (dv != null)
			{
				for (DebugValue idx : dv.mapEntries.keySet())
					entries.put(idx.getIntValue(), dv.mapEntries.get(idx));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//debug
	@Override
	public String toString()
	{
		// forces the entries to load
		return MessageFormat.format(" entries:{0} age:{1}", getEntries().keySet().size(), System.currentTimeMillis() - timestamp);
	}
}
