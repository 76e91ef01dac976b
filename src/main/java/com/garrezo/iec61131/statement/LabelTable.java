package com.garrezo.iec61131.statement;

import com.garrezo.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The LabelTable takes a statement list, and creates a table with the label as index, and the index as value. 
 * The statements of a label run from its index up to the next label or the end of the list.
 *
 */
public class LabelTable
{

    final List<Statement> statements;
    final LinkedHashMap<String, Integer> labelIndices = new LinkedHashMap<String, Integer>();
    final LinkedHashMap<Integer, String> indexLabels = new LinkedHashMap<Integer, String>();

    public static final String BEGIN_LABEL = "BEGIN___000";

    /**
     * Create a label table and record the start index per label
     */
    public LabelTable(List<Statement> statements)
    {
        super();

        // The list is kept, not copied; getStatements and getStatementsFor expose it directly.
        this.statements = statements;

        for (int i = 0; i < statements.size(); i++)
        {
            String label = labelOf(statements.get(i));
            // use default begin label if the first statement has an empty label
            if (StringUtils.isEmpty(label) && i == 0)
                label = BEGIN_LABEL;

            // Unlabeled statements after the first get no entry and belong to the label before
            // them. A repeated label moves labelIndices to its later index but keeps its first
            // place in key order, while indexLabels keeps both indices.
            if (StringUtils.isNotEmpty(label))
            {
                labelIndices.put(label, i);
                indexLabels.put(i, label);
            }
        }
    }

    public List<String> getLabels()
    {
        return new ArrayList<String>(labelIndices.keySet());
    }

    public List<Statement> getStatementsFor(String label)
    {
        int startIx = getStartIndex(label);
        int endIx = getEndIndex(label);

        // subList is a view of the range [start, end) that writes through to the stored list.
        return statements.subList(startIx, endIx);
    }

    public int getStartIndex(String label)
    {
        // Throws NullPointerException for a label not in the table, because the null Integer is
        // unboxed.
        return labelIndices.get(label);
    }

    public int getEndIndex(String label)
    {
        // The keys are ascending because the constructor adds them in index order. Example: with
        // labels at 0, 3 and 7 in 10 statements, the label at 3 ends at 7 and the label at 7 ends
        // at 10.
        List<Integer> indices = new ArrayList<Integer>(indexLabels.keySet());
        int ix = getStartIndex(label);
        int result = statements.size();
        for (int i = 0; i < indices.size(); i++)
        {
            if (indices.get(i) == ix && i < indices.size() - 1)
                result = indices.get(i + 1);
        }

        return result;
    }

    public String getNextLabel(String label)
    {
        boolean stopNow = false;
        // Follows the order in which labels first appeared; the result is empty for the last label
        // or an unknown one.
        for (String key : labelIndices.keySet())
        {
            if (stopNow)
                return key;
            if (key.equals(label))
                stopNow = true;
        }
        return "";
    }

    private static String labelOf(Statement st)
    {
        if (st instanceof Labeled)
            return (((Labeled) st).getLabel());
        return "";
    }

    public List<Statement> getStatements()
    {
        return statements;
    }

}
