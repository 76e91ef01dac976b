/*
 * Immutable pair of a label name and the statement it marks. ILStatement.addLabel registers it in
 * the scope, and the scope is searched for it to reject duplicate labels.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.iec61131.statement.Statement;

public class LabeledStatement
{
    final String name;
    final Statement statement;

    public LabeledStatement(String label, Statement statement)
    {
        super();
        this.name = label;
        this.statement = statement;
    }

    public Statement getStatement()
    {
        return statement;
    }

    public String getName()
    {
        return name;
    }
}
