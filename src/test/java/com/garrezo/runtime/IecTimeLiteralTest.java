package com.garrezo.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.garrezo.iec61131.value.ValueException;

class IecTimeLiteralTest
{
	@Test
	void timeAndDateLiteralsParseAndFormat()
	{
		IecTime t = new IecTime("TIME#2h40m15s345ms");
		assertEquals(9615345, t.getInt());
		assertEquals("T#02h40m15s345ms", t.toString());
		assertEquals(1500, new IecTime("T#1.5s").getInt());

		IecDate d = new IecDate();
		d.set("D#2000-01-07");
		assertEquals(6, d.getInt());
		assertEquals("DATE#2000-01-07", d.toString());
	}

	@Test
	void timeLiteralOutOfRangeIsRefused()
	{
		assertThrows(ValueException.class, () -> new IecTime("T#30d"));
	}
}
