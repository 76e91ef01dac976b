/*
 * Base runtime node for statements. It records whether the statement's owning module is the stdlib
 * module or belongs to a library, and uses that restricted flag to answer the blocking, waiting
 * and constant queries.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.statement.Statement;

import java.text.MessageFormat;

public class StatementNode extends IecInstance {

  private boolean enabled = true;
  private boolean restricted;

  public StatementNode(Statement element, IecInstance parent) {
    super(element, parent);

    ModuleScope module = element.getOwnerType().getScope().getModule();
    // Restricted means the module is the stdlib module or has a library.
    restricted = module.isStdlibModule() || module.getLibrary()!=null;
  }

  @Override
  public boolean isBlocking() {
    return !restricted;
  }

  @Override
  public boolean isWaiting( ) {
    return !restricted;
  }

  @Override
  public boolean isConstant() {
    // Constant only when the node is enabled and not restricted.
    return (enabled&&!restricted);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public String toString() {
    return MessageFormat.format("statement line {0}",getElement().getLine());
  }

}
