/*
 * Lists debug event kinds, each tagged with one character that fromCode maps back to its constant.
 */
package com.garrezo.debug;

import java.util.HashMap;
import java.util.Map;

public enum EventType {
INIT('I'),
ENDED('E'),
SUSPENDED('S'),
RESUMED('R'),
VARSREPORT('V'),
UNKNOWN('X'),

;
EventType(char code) {
	this.code=code;
}
public final char code;

static Map<Character, EventType> byCode;
/**
 * Fills the map on first use and throws if two constants share a character. An unlisted character,
 * such as 'Q', gives UNKNOWN.
 */
public static EventType fromCode(char evtCode) {
	if (byCode==null) {
		byCode=new HashMap<Character,EventType>();
		for (EventType e : EventType.values()) {
			if (byCode.containsKey(e.code)) throw new RuntimeException("dup event ??");
			byCode.put(e.code, e);
		}
	}
	EventType e=byCode.get(evtCode);
	return e!=null ? e : UNKNOWN;
}
}
