package com.garrezo.debug;

import java.io.File;
import java.text.MessageFormat;

/**
 * How the build/transmit is working, if any action is ongoing
 *
 */
public class BinaryServiceStatus {
  

  /** The device details of which information we receive.  */
  public BinaryDescriptor descriptor;
  
  boolean debugEnabled ;                               // debug version of binary
  long genTimestamp ;                                  // build timestamp of the bin file
  long txTimestamp ;                                   // Transmit timestamp of the bin file
  public long lastStamp ;                                 // Time of the last stamp, -1 when not polling
  
  /** last binary file associated with deviceName. */
  public File binaryFile;
  
  /** Session currently using the binary, if any */
  public CommandSession session;


  public BinaryServiceStatus() {
    reset();
  }
  /**
   * Does not touch binaryFile or session. The descriptor gets null fields except binWithDebug,
   * which is false.
   */
  final void reset() {
    genTimestamp = 0;
    txTimestamp = 0;
    lastStamp = 0; 
    debugEnabled = false;
    descriptor = new BinaryDescriptor(null, null, null, false);
  }

  /**
   * Active while a session is attached and not done.
   */
  public boolean isActive() {
    return this.session != null && !this.session.isDone();
  }

  /**
   * Null fields of the filter act as wildcards; each non-null field must equal the stored
   * descriptor. A filter with only deviceName set matches any digest or address.
   */
  private boolean matchesFilter(BinaryDescriptor otherdsc) {
    if (otherdsc.deviceName != null && !otherdsc.deviceName.equals(descriptor.deviceName)) {
      return false;
    }
    if(otherdsc.cdigest != null && !otherdsc.cdigest.equals(descriptor.cdigest)) {
      return false;
    }
    if(otherdsc.address != null && !otherdsc.address.equals(descriptor.address)) {
      return false;
    }
    if (otherdsc.binWithDebug != null && !otherdsc.binWithDebug.equals(descriptor.binWithDebug)) {
      return false;
    }
    return true;
  }

  /**
   * Is bin file available for device?
   * 
   * @param dsc
   */
  public boolean isGenerated(BinaryDescriptor dsc) {
    // A genTimestamp of 0 means no binary has been generated.
    if (matchesFilter(dsc)) { return genTimestamp > 0; }
    return false;
  }
  /**
   * Has it been updated? (compared to what we have generated)
   * 
   * @param dsc
   */
  public boolean isUpdatedAfter(BinaryDescriptor dsc) {
    // True only when the transmit time is later than the generation time. Equal timestamps give
    // false.
    if (matchesFilter(dsc)) { return txTimestamp > genTimestamp; }
    return false;
  }
  /**
   * Returns -1 when never generated, otherwise milliseconds since generation.
   */
  public long genAgeMillis() { 
    return genTimestamp > 0 ? System.currentTimeMillis() - genTimestamp : -1; 
  }
  public long txAgeMillis() {
    return txTimestamp > 0 ? System.currentTimeMillis() - txTimestamp : -1; 
  }

  @Override
  public String toString() {
    return MessageFormat
        .format(
            "BinaryServiceStatus [cdigest={0}, deviceName={1}, address={2}, binWithDebug={3}, binGenTimestamp={4}, binTxTimestamp={5}]",
            descriptor.cdigest, descriptor.deviceName, descriptor.address, descriptor.binWithDebug, genTimestamp, txTimestamp);
  }


  /**
   * Records the current time as last stamp when polling, -1 otherwise.
   * @param debugPoll boolean
   * @param stampedCount
   * 
   */
  public void setStamp(boolean debugPoll, int stampedCount) {
    if (debugPoll) {
      lastStamp = System.currentTimeMillis();
    } else {
      lastStamp = -1;
    }

  }
}
