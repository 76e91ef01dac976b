/*
 * Result of a device request, starting as OK with an empty message; each setter changes status and
 * message and returns this for chaining.
 */
package com.garrezo.debug;

/**
 * resposne for request/response from device(or connection to HM) 
 *
 */
public class StatusResult {
  public StatusCode status = StatusCode.OK;
  public BinaryHelper payload;
  public String message = "";
  public BinaryServiceStatus serviceStatus;
  
  public StatusResult setError(String message) {
    this.status = StatusCode.ERROR;
    this.message = message;
    return this;
  }
  
  /**
   * A null argument leaves status and message unchanged.
   */
  public StatusResult setErrorIfAny(String e) {
    if(e != null) {
      this.status = StatusCode.ERROR;
      this.message = e;
    }
    return this;
  }
  
  public StatusResult setOk(String message) {
    this.status = StatusCode.OK;
    this.message = message;
    return this;
  }

  public boolean isError() {
    return !this.status.isOk();
  }
}
