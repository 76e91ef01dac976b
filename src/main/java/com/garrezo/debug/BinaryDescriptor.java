package com.garrezo.debug;

/**
 * 
 * Identification information of a binary. A null value matches any value when filtering.
 *
 */
public class BinaryDescriptor {
  /** Name of the Microcontroller(Target) device */
  public String deviceName;
  public String address;
  /** the "digest" of generated code. */
  public String cdigest;
  /** whether the bin has debug support */
  public Boolean binWithDebug;
  
  /**
   * Any field may be null, which matches any value when filtering.
   */
  public BinaryDescriptor(String deviceName, String address, String cdigest, Boolean binWithDebug) {
    this.deviceName = deviceName;
    this.address = address;
    this.cdigest = cdigest;
    this.binWithDebug = binWithDebug;
  }
}
