package com.garrezo.debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.garrezo.util.StringUtils;

/**
 * Debug protocol message.
 * <p>
 * A frame starts with [0a][47][&lt;type&gt;][&lt;flags&gt;].
 * Host messages carry a payload length byte followed by the CBOR encoded fields;
 * other messages carry escaped CBOR items.
 * <p>
 * An error message has a single string as payload.
 *
 */
public class DebugMessage {
  

  /**
   * First two bytes of every frame; parse rejects a frame in which either differs.
   */
  public static final byte PREFIX_START = 10;
  public static final byte PREFIX_MAGIC = 71;
  
  
  public static final byte FRAME_TAG_FE = (byte) 0xFE;
  public static final byte FRAME_TAG_FD = (byte) 0xFD;
  
  /** [0A] [47] [&lt;MESSAGE-TYPE&gt;] [&lt;MESSAGE-FLAGS&gt;] */
  public static final int MIN_LENGTH = 4;
  /**
   * Upper limit, in bytes, of the encoded fields of a host message, checked in writeTo. It keeps
   * the size within the single length byte.
   */
  protected static final int MAX_FIXED_DATA = 200;
  protected static final int MAX_FIXED_PAYLOAD = 205;
  
  /**
   * Set when the codec is big endian. In a received frame, this bit selects the codec's byte
   * order.
   */
  public static final int FLAG_SCHEMA          =  0x1;
  public static final int MAX_ARGS             =  4;      // for host messages
  public static final int FLAG_ERROR           = 0x8;     // Answer to request/event was an ERROR message
  public static final int FLAG_HOST            = 0x10;    // It is a HOST "fixed size" mesag
  public static final int FLAG_EVENT           = 0x20;
  
  public final MessageKind kind;
  public final Endpoint endpoint;
  public final Cbor codec;
 
  /** Host messages carry fixed length data, others carry escaped CBOR data */
  private final boolean hostOriginated;
  private char typeCode;
  private byte flags;
  /**
   * True for non-host frames until decodeLazy runs. Fields must not be decoded from the frame
   * before that.
   */
  private boolean lazyParse;                           // frame still needs unescaping
  private String errorText = null;                     // error text of the message or of its parsing
  private ByteSlice frame;                             // data from which the fields are read
  private List<DebugValue> fields = null;              // decoded fields
  public final boolean hasSchema;
  public static String lastError = null;


  /** Construct one "Dbg" message */
  public DebugMessage( Cbor codec, Endpoint src, MessageKind kind) {
    this(codec, src, kind, null);
  }
  
  /**
   * Initialize flags from the endpoint, the kind and the codec's byte order.
   * Host messages are fixed length, the others are escaped.
   */
  public DebugMessage(Cbor codec, Endpoint src, MessageKind kind, Boolean bigEndian) {
    this.endpoint = src;
    this.kind = kind;
    this.flags = 0;
    // Flags are built from the endpoint and the kind; the error flag is added only by markError.
    if (src == Endpoint.MHhost) {
      this.flags |= FLAG_HOST;
    }
    if (kind == MessageKind.Event) {
      this.flags |= FLAG_EVENT;
    }
    
    // Host frames are fixed length and not escaped, so they never need the lazy unescape.
    this.hostOriginated = (src == Endpoint.MHhost);
    lazyParse = !hostOriginated;
    
    // A null bigEndian keeps the codec's current order. Otherwise the message gets a codec of its
    // own in that order, so the shared codec (used by other threads) is left unchanged.
    if(bigEndian != null && bigEndian != codec.isBigEndian()) {
      codec = new Cbor();
      codec.setBigEndian(bigEndian);
    }
    this.codec = codec;
    this.hasSchema = codec.isBigEndian();
    if (this.hasSchema) {
      flags |= FLAG_SCHEMA;
    }
  }



  /**
   * Create message from the type code and flags of a received frame
   * 
   * @param codec
   * @param typeCode
   * @param flags
   */
  public DebugMessage(Cbor codec, char typeCode, byte flags) {
    // Endpoint, kind and byte order are derived from the flag bits. The received flags then
    // replace the computed ones, so bits such as FLAG_ERROR are kept.
    this(codec, isHostFlag(flags) ? Endpoint.MHhost : Endpoint.MTarget,
        isEventFlag(flags) ? MessageKind.Event : MessageKind.Request, isExtraFlag(flags));
    this.flags = flags;
    this.typeCode = (char) (typeCode & 0xFF);
  }

  /**
   * Process incoming messages (events or responses).
   * @param codec
   * @param frame 
   * @return the parsed message
   */
  public static DebugMessage parse(Cbor codec, ByteSlice frame) {
    // Layout: two prefix bytes, type, flags. A host frame then has a length byte (0..255) and that
    // many payload bytes, e.g. length 3 needs at least 8 bytes. Other frames carry escaped data up
    // to the end.
    if (frame.length < MIN_LENGTH) {
      throw new RuntimeException("too short");
    }
    if (frame.data[frame.offset + 0] != PREFIX_START || frame.data[frame.offset + 1] != PREFIX_MAGIC) {
        throw new RuntimeException(MessageFormat.format("malformed, bad prefix {0}, {1}", frame.data[frame.offset + 0],frame.data[frame.offset + 1]));
    }

    DebugMessage msg = new DebugMessage(codec, (char) (frame.data[frame.offset + 2] & 0xFF), frame.data[frame.offset + 3]);
    if(msg.hostOriginated) {
      if (frame.length < MIN_LENGTH + 1) {
        throw new RuntimeException("too short");
      }
      int payloadLen = frame.data[frame.offset + MIN_LENGTH] & 0xFF;
      if (MIN_LENGTH + 1 + payloadLen > frame.length) {
        throw new RuntimeException(MessageFormat.format("malformed, payload length {0} exceeds frame length {1}", payloadLen, frame.length));
      }
      msg.frame = frame.subSlice(5, 5 + payloadLen);
    } else {
      // Unescaping is deferred until a field or the error text is first read. The frame is copied
      // because the reader reuses its buffer for the next message.
      msg.frame = frame.subSliceFrom(MIN_LENGTH).copy(); // let it be lazy
    }

    // Error messages are unescaped at once so the text is available right after parse. With an
    // empty payload, errorText stays null.
    if (msg.isErrorMessage()) {
      msg.decodeLazy();
      if (msg.frame.length > 0) {
        DebugValue message = codec.decode(msg.frame.data, msg.frame.offset); // Error MSG has a string field as payload
        msg.errorText = message.stringValue != null ? message.stringValue : "?";
      }
    }
    return msg;
  }
  
  
  /**
   * Writes prefix, type and flags in that order; typeCode must be non-zero. Returns the result of
   * flushFrame.
   */
  public int writeTo(EscapingOutputStream escOut) throws IOException {
    int src =(hostOriginated ? 0 : 1);
    EscapingOutputStream output = null;
    output = escOut;
    output.write(PREFIX_START);
    output.write(PREFIX_MAGIC);
    output.write(typeCode);
    if(typeCode == 0) {
      throw new RuntimeException("type not assigned " + this);
    }
    
    // Serialize message
    output.write(flags);     
    // A message without fields writes only the header, plus a zero length byte for host messages.
    if (fields == null) {
      fields = Collections.emptyList();
    }

    boolean doArgAlloc = (endpoint  == Endpoint.MHhost);                       // host messages have limited args and data
    if (doArgAlloc && fields.size() > MAX_ARGS) { throw new RuntimeException("too many args in message " + this.toDebugString()); }

    if (src == 0) {
      // Fields are encoded into a buffer first so that their size can be written as the length
      // byte before them.
      ByteArrayOutputStream tmp = new ByteArrayOutputStream();
      for (DebugValue value : fields) {
        codec.encodeItem(tmp, value);
      } 
      if (doArgAlloc && tmp.size() > MAX_FIXED_DATA) { 
        throw new RuntimeException("too much data for fixed len msg "+ tmp.size()); }
      output.write(tmp.size() & 0xFF);
      output.write(tmp.toByteArray());
      
    } else { // Escaped-CBOR
      
      // Error messages write only their text, whatever fields were added.
      if (!isErrorMessage()) {
        for (DebugValue value : fields) {
          codec.encodeItem(output, value);
        }
      } else {                                         // Error has single String
        codec.writeString(output, this.errorText);
      }
    }
    return output.flushFrame();
  }

  /**
   * A null or empty error leaves the message without the error flag.
   */
  public static DebugMessage create(Cbor codec, Endpoint src, MessageKind kind, String error) {
    DebugMessage msg = new DebugMessage(codec, src, kind);
    if(StringUtils.isNotEmpty(error)) {
      msg.markError(error);
    }
    return msg;
  }
  
  /**
   * Replace the frame by a copy of it.
   */
  public synchronized void skipFrame() {
    // The frame is replaced by a copy rather than changed in place.
    if (frame != null) frame = frame.copy();           // DON't touch in place
  }
  
  public synchronized void setFrame(ByteSlice st) {
    this.frame = st;
  }


  /**
   * Runs at most once; afterwards frame holds the unescaped bytes.
   */
  private synchronized void decodeLazy() {
    if (lazyParse) {
      frame = EscapingOutputStream.unescapeDefault(frame);
      lazyParse = false;
    }
  }
  /**
   * Parse all fields of the frame, unless this is an error message.
   * @return the fields, empty on error
   */
  public synchronized List<DebugValue> parseFields() {
    // Fields are parsed once and cached, after any that getField already read; the frame then
    // holds no unread bytes. A message with the error flag returns an empty list;
    // after a decode error the fields read so far are kept, but callers get an empty list because
    // errorText is set.
    if (fields == null || (frame != null && hasUnreadBytes())) {
      if (isErrorMessage()) {
        return Collections.emptyList();
      }
      if (hasErrorTextOnly()) { return Collections.emptyList(); }
      try {
        decodeLazy();

        if (fields == null) {
          fields = new ArrayList<DebugValue>();
        }
        int parsePos = frame.offset;
        while (parsePos < (frame.offset + frame.length)) {
          DebugValue value = codec.decode(frame.data, parsePos);
          if (value.hasError()) {
            markErrorInternal(MessageFormat.format("Error reading field at pos {0} :{1}", parsePos, value.errorMessage));
            break;
          }
          // extraInt is used as the byte length of the decoded item.
          parsePos += value.extraInt;
          fields.add(value);
          
        }
        frame = new ByteSlice(frame.data, parsePos, frame.offset + frame.length - parsePos);
      } catch (Exception ex) {
        markErrorInternal("exception parsing: " + ex.getMessage());
        fields.clear();
      }
    }
    if (hasErrorTextOnly()) { return Collections.emptyList(); }
    return fields;
  }


  /**
   * Returns field i, reading further fields from the frame when needed.
   * @param i
   * @return the field, a field with error, or null when the frame has no more data
   */
  public synchronized DebugValue getField(int i) {
    if (fields != null && fields.size() > i) {
      return fields.get(i);                            // already in memory
    }
    // Reads fields one at a time until field i is the last read. Each read consumes the frame, so
    // reads advance in order.
    do {
      if (!hasUnreadBytes()) {
        return null;
      }
      DebugValue newField = readNextField();
      if (newField == null || newField.hasError()) {
        return newField;
      }
      if(fields.size() == i + 1)
        return newField;
    } while (true);
  }

  
  public String getStringField(int index, String def) {
    DebugValue value = getField(index);
    if (value != null && value.stringValue != null) {
      return value.stringValue;
    } else {
      return def;
    }
  }
  
  /**
   * @param index
   * @param def returned when the field is missing or not an integer
   */
  public Integer getIntField(int index, Integer def) {
    // def is returned when the field is missing or not an integer. longValue is narrowed to int,
    // so 4294967297 becomes 1.
    DebugValue dv = getField(index);
    if (dv != null && dv.type.isInteger() ) {
      return (int) dv.longValue;
    }
    return def.intValue();
  }

  /**
   * No more data once the frame is empty or the message is marked as error or malformed.
   */
  protected boolean hasUnreadBytes() {
    return frame.length > 0 && !isMalformed();
  }

  /**
   * Decodes the next field of the frame and adds it to the fields
   */
  public synchronized DebugValue readNextField() {
    if (fields == null) {
      decodeLazy();
      fields = new ArrayList<DebugValue>();
    }
    if (!hasUnreadBytes()) { return null; }
    DebugValue ret = codec.decode(frame.data, frame.offset);
    if (!ret.hasError()) {
      fields.add(ret);
      if (frame.length < ret.extraInt) { throw new RuntimeException("bad values"); }
      frame = new ByteSlice(frame.data, frame.offset + ret.extraInt, frame.length - ret.extraInt);
    } else {
      markErrorInternal(MessageFormat.format("error parsing field {0}:{1}", fields.size(), ret.errorMessage));
    }
    return ret;
  }

  public synchronized void addField(DebugValue arg) {
    if (fields == null) {
      fields = new ArrayList<DebugValue>();
    }
    fields.add(arg);
  }

  /**
   * Whether the host flag is set
   * @see #getFlags()
   * @param b3
   */
  public static boolean isHostFlag(byte b3) { return (b3 & FLAG_HOST) != 0; }
  
  public boolean isHostMessage() {
    return isHostFlag(this.flags);
  }

  public static boolean isErrorFlag(byte b3) { return (b3 & FLAG_ERROR) != 0; }
  
  public boolean isErrorMessage() {
    return isErrorFlag(this.flags);
  }

  /**
   * True when a parse error set the text but the error flag is not set.
   */
  public boolean hasErrorTextOnly() {
    return !isErrorMessage() && this.errorText != null;
  }

  /**
   * Covers both messages flagged as error and frames that failed to parse.
   */
  public boolean isMalformed() {
    return isErrorFlag(flags) || this.errorText != null;
  }

  public void markError(String string) {
    flags |= FLAG_ERROR;
    this.errorText = string;
  }

  public static boolean isEventFlag(byte b3) { return (b3 & FLAG_EVENT) != 0; }

  protected ByteSlice getFrame() { return frame; }

  public char getTypeCode() { return typeCode; }

  public String getErrorText() { return errorText; }

  /**
   * Does not set FLAG_ERROR. lastError is static and shared by all messages, so the most recent
   * failure wins.
   */
  private void markErrorInternal(String string) {
    this.errorText = string;
    lastError = string;
  }

  public byte getFlags() { return flags; }

  public void setFlags(byte f) { this.flags = f; }

  public Endpoint getEndpoint() { return endpoint; }

  public MessageKind getKind() { return kind; }

  public void setTypeCode(char tc) { this.typeCode = tc; }
  
  public boolean hasSchema() { return this.hasSchema; }

  protected static boolean isExtraFlag(byte b3) { return (b3 & FLAG_SCHEMA) != 0; }
  
  @Override
  public String toString() {
    // Flags are shown in binary, e.g. 0x30 as 110000.
    return String.format("%s/%s t=%c f=%s e=%s ", this.kind, this.endpoint, typeCode, Integer.toBinaryString(flags & 0x0ff), errorText);
  }

  /**
   * Calls parseFields, so it may parse and cache the fields as a side effect.
   */
  public String toDebugString() {
    StringBuilder sb = new StringBuilder(this.toString());
    try {
      List<DebugValue> fields = parseFields();
      if ( !isMalformed() ) {
        sb.append(" [");
        for (DebugValue f : fields) {
          f.appendTo(sb, " ", true);
          sb.append(",");
        }
        sb.append("]");
      } else {
        sb.append(MessageFormat.format("[{0} {1}]",isErrorMessage()?"ERROR MSG: ":" BAD FORMAT ",  this.getErrorText()));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      sb.append(MessageFormat.format("[exception at toStringFull {0}]", ex.getMessage()));
    }
    return sb.toString();
  }


  
}
