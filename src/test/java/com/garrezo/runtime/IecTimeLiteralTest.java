/*
 * Checks the runtime's IEC time, date and time-of-day values and GebLib helpers. It covers parsing
 * literals into a millisecond count, formatting them back, refusing bad or out-of-range literals,
 * max and min of times, and the round trip of string escaping.
 */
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
		// 2h40m15s345ms = 7200000 + 2400000 + 15000 + 345 = 9615345 ms. Formatting pads the hours
		// to two digits and uses the short T# prefix.
		assertEquals(9615345, t.getInt());
		assertEquals("T#02h40m15s345ms", t.toString());
		// A fractional second is accepted: 1.5 s gives 1500 ms.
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

	@Test
	void signAppliesToTheWholeDuration()
	{
		// The sign negates the whole duration: -(3600000 + 1800000) = -5400000, not -3600000 +
		// 1800000.
		assertEquals(-5400000, new IecTime("T#-1h30m").getInt());
	}

	@Test
	void badTimeLiteralsAreRefused()
	{
		assertThrows(ValueException.class, () -> new IecTime("T#1x"));
		assertThrows(ValueException.class, () -> new IecTimeOfDay().set("TOD#25:00:00"));
		assertThrows(ValueException.class, () -> GebLib.parseIecLong("12a"));
	}

	@Test
	void maxAndMinOfTimes()
	{
		IecTime oneSec = new IecTime(1000), twoSecs = new IecTime(2000), minus = new IecTime(-1000);
		assertEquals(2000, GebLib.max(oneSec, twoSecs).getInt());
		assertEquals(2000, GebLib.max(twoSecs, oneSec).getInt());
		// The max of -1000 and a default IecTime is 0, the default value.
		assertEquals(0, GebLib.max(minus, new IecTime()).getInt());
		assertEquals(1000, GebLib.min(oneSec, twoSecs).getInt());
	}

	@Test
	void escapedStringsParseBack()
	{
		String text = "a$b'c\n";
		assertEquals(text, GebLib.parseIecString(GebLib.stringToEscaped(text, false), false));
	}
}
