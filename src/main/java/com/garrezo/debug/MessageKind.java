package com.garrezo.debug;

/* Message kinds: events and requests/replies */
public enum MessageKind {
  /**
   * Event sets FLAG_EVENT; any received frame without that flag becomes a Request.
   */
  Event,
  Request
}
