/*
 * Holds one tree value, read as text first, then map, then list, which is also the order render
 * uses to pick what to print.
 */
package com.garrezo.debug;

/* tree value: text, map or list. */
public class ValueNode {
    public String text = null;
    public MapNode map = null;
    public NodeList list = null;
    public String render(String prf) {
        return (text != null) ? text : ( (map != null ) ? map.render(prf) : list.render(prf));
    }
    public boolean hasText() { if (text != null) { return true; } else return false; }
    public boolean hasMap() { if (map != null) { return true; } else return false; }
    public boolean hasList() { if (list != null) { return true; } else return false; }
    /**
     * Only the exact strings 0, FALSE, 1 and TRUE map to a Boolean; any other text, or no text,
     * gives null.
     */
    public Boolean asBoolean() {
        if (!hasText()) { return null; }
        if ((text.equals("0") || (text.equals("FALSE")))) { return Boolean.FALSE; }
        else if (((text.equals("1") || (text.equals("TRUE"))))) { return Boolean.TRUE; }
        return null;
    }
}
