package com.garrezo.debug;

import org.eclipse.debug.core.ILaunch;

/**
 * Associate an eclipse lunch to our RunSession session object
 *
 */
public class SessionLaunch {
    
  private DebugProcess handle;
  private final RunSession session;


  public SessionLaunch(final RunSession session) {
    this.session = session;
  }
  
  public RunSession getSession() { return session; }

  /**
   * Null until setHandle is called; getLaunch and getDebugTarget2 need it set.
   */
  public DebugProcess getHandle() { return handle; }
  public void setHandle(DebugProcess handle) {
    this.handle = handle;
  }

  public ILaunch getLaunch() {
    return this.handle.getLaunch();
  }
  /**
   * Assumes the launch's debug target is a GebDebugTarget; any other type throws
   * ClassCastException.
   */
  public GebDebugTarget getDebugTarget2() {
    return (GebDebugTarget) this.handle.getLaunch().getDebugTarget();
  }
  
}
