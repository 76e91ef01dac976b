/*
 * Keyed tree node kept in insertion order; render writes each entry as prefix, key, colon and the
 * value rendered one tab deeper, so nested values indent one level more.
 */
package com.garrezo.debug;

import java.text.MessageFormat;
import java.util.LinkedHashMap;

/* interior map node. */
public class MapNode extends LinkedHashMap<String, ValueNode> {
    private static final long serialVersionUID = 1L;

    public String render(String prf) {
        StringBuilder sb = new StringBuilder();    
        String mine = prf + "\t";
        for (String k : this.keySet()) {
            sb.append(MessageFormat.format("{0}{1}:{2}", prf, k, this.get(k).render(mine)));
        }

        return sb.toString();
    }
    @Override public String toString() { return render("\n"); }
}
