/*
 * Ordered list of tree values; render writes each item as the prefix, a space and an opening
 * bracket, then the value rendered one tab deeper.
 */
package com.garrezo.debug;

import java.text.MessageFormat;
import java.util.ArrayList;

/* interior list node. */
public class NodeList extends ArrayList<ValueNode> {
    private static final long serialVersionUID = 1L;

    public String render(String prf) {
        StringBuilder sb = new StringBuilder();    
        String mine = prf + "\t";
        for (ValueNode nele : this) {
            sb.append(MessageFormat.format("{0} [{1}", prf, nele.render(mine)));
        }
        return sb.toString();
    }
    @Override public String toString() { return render("\n"); }
}
