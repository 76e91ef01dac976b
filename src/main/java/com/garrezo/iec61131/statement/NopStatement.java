/*
 * Models a statement that does nothing but can carry a label. create builds it, setLabel attaches
 * the label, and isComplete rejects a non-empty label that ModelUtils does not accept as a name
 * for a Label node. Its tree check always passes.
 */
package com.garrezo.iec61131.statement;

import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.graphmodel.ladder.Label;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.StringUtils;

import org.antlr.runtime.tree.CommonTree;

public class NopStatement extends Statement implements Labeled
{
    private String label = "";

    NopStatement(ParseContext ctxt)
    {
        super(ctxt);
    }

    public static NopStatement create(ParseContext ctxt)
    {
        return new NopStatement(ctxt);
    }

    @Override
    protected boolean validateTree(CommonTree tree)
    {
        return true;
    }

    @Override
    public boolean isComplete()
    {
        // An empty label is allowed and skips the name check.
        if (hasLabel() && !ModelUtils.isValidNameForNode(Label.class, label))
        {
            return addError("Invalid label: '" + label + "'");
        }
        return true;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public boolean hasLabel()
    {
        return StringUtils.isNotEmpty(label);
    }

    @Override
    public String toString()
    {
        return "(* NOP *)";
    }

}
