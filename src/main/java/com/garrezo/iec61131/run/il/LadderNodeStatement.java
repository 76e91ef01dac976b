/*
 * Statement node for a ladder graph node that, unlike StatementNode, never reports waiting or
 * constant, whatever the restricted flag says.
 */
package com.garrezo.iec61131.run.il;

import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.StatementNode;

public class LadderNodeStatement extends StatementNode {

  public LadderNodeStatement(Gnode element, IecInstance parent) {
    super(null, parent);
  }

  @Override
  public boolean isWaiting() {
    // always false
    return false;
  }

  @Override
  public boolean isConstant() {
    // Never constant.
    return false;
  }
}
