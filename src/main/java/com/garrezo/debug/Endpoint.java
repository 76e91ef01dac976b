package com.garrezo.debug;

/**
 * Message source
 */
public enum Endpoint { 
  MTarget,
  /**
   * MHhost selects FLAG_HOST and fixed-length framing; MTarget selects escaped framing.
   */
  MHhost;
}
