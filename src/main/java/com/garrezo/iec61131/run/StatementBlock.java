/*
 * Holds the child statement nodes of a statement list, built once in the constructor, and runs
 * them in order until the runner reports it is halted.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.statement.StatementList;

import java.util.LinkedList;
import java.util.List;

public class StatementBlock extends StatementNode {

  List<StatementNode> children = new LinkedList<>();

  public StatementBlock(StatementList block, IecInstance parent) {
    super(block, parent);

    for( Statement statement : block.getStatements()) {
      IecInstance child = createChild(statement);
      children.add( (StatementNode) child);
    }
  }

  @Override
  public boolean isWaiting() {
    // Always waiting, whatever the restricted flag in StatementNode says.
    return true;
  }

  @Override
  public void execute(IecRunnerThread runner) {
    for(StatementNode statement : children) {
      runner.execute(statement);
      // The flag is checked after each child, so the halting statement finishes and only its later
      // siblings are skipped.
      if ( runner.isHalted())break;
    }
  }
}
