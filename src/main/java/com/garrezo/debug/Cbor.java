/*
 * Encodes DebugValue trees to an OutputStream and decodes them from a byte array, using CBOR-like
 * initial bytes whose top three bits select the kind of item and whose low five bits carry a small
 * argument or the size of what follows. decode dispatches on that byte and recurses through
 * decodeArray, decodeMap, decodeDateTime and decodeAbort. Each of these returns how many bytes it
 * consumed, so its caller can advance its position, and the total for the item is reported in
 * extraInt. encodeItem mirrors the scheme, recursing into arrays and maps and returning the number
 * of bytes written. The single bigEndian flag sets the byte order for multi-byte arguments, floats
 * and UTF-16 strings on both paths, so both ends must agree on it. convertToValue then turns a
 * decoded value into a GebValue tree by walking a declared IEC 61131 data type.
 */
package com.garrezo.debug;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.EnumType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import lombok.SneakyThrows;

// implementation of CBOR decoding and encoding
public class Cbor {
    protected static final byte ZERO_BYTE = 0;
    /**
     * Additional-info values under major type 6 that decode maps to Time, DateTime, Date and
     * TimeOfDay.
     */
    private static final int TIME = 6;
    private static final int DATE_TIME = 7;
    private static final int DATE = 8;
    private static final int TIME_OF_DAY = 9;

    /**
     * Complete initial bytes for the temporal tags: major type 6 shifted into the top three bits
     * plus the info value, e.g. 0xC0 + 6 = 198 for TAG_TIME; encodeItem writes each as a single
     * byte.
     */
    private static final int TAG_TIME = 198;
    private static final int TAG_DATE_TIME = 199;
    private static final int TAG_DATE = 200;
    private static final int TAG_TIME_OF_DAY = 201;

    /**
     * Byte order for every multi-byte argument, float, double and UTF-16 string on both encode and
     * decode; false, the default, means least significant byte first.
     */
    private boolean bigEndian;
    /**
     * Holds the last message passed to makeError.
     */
    private String lastError = "";


    /**
     * Decodes one item starting at posParam and returns it with extraInt set to the number of
     * bytes consumed, so the recursive helpers and outside callers can add it to their position.
     * Errors are reported in errorMessage rather than thrown: a null or too-short buffer returns
     * at once, and any exception from a helper is caught, logged and turned into a message.
     */
    public DebugValue decode(byte [] buffer, int posParam)
    {
        DebugValue reply = new DebugValue();
        int pos = posParam;
        // Start position, kept so that extraInt can be computed as the distance travelled.
        int len = pos;

        if(buffer == null || buffer.length <= posParam)
        {
            reply.errorMessage = MessageFormat.format("Bad buffer len {0} pos={1}", buffer == null ? 0 : buffer.length, posParam);
            return reply;
        }

        try
        {
            // The initial byte; pos now points just after it, which is where every helper starts
            // reading.
            byte b = buffer[pos++];
                // Masking with 7 keeps the major type in 0..7 even though a byte with its top bit
                // set is sign-extended by the shift, e.g. 0xA0 gives 5; the low five bits are the
                // argument or its size code.
                int majorType = (b >> 5) & 7;
                int additionalInfo = b & 31;
                switch(majorType)
                {
                // integers, strings and unsigned hex values
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                    // Major types 0 and 1 become positive and negative integers, 2 a Latin-1 byte
                    // string and 3 a UTF-16 string, and 5 is then overridden to an unsigned hex
                    // integer.
                    reply.type = (majorType < 2)
                        ? ((majorType == 0) ? ValueType.PositiveInt: ValueType.NegativeInt)
                        : ((majorType == 2)  ? ValueType.ByteString : ValueType.MultiByteString);
                    if(majorType == 5)
                        reply.type = ValueType.UnsignedIntHexa;
                    // For strings the argument is the byte length, so decodeString reads exactly
                    // that many bytes after the length field.
                    pos += decodeArgument(reply, additionalInfo, buffer, pos);
                    if(reply.type.isString())
                        pos += decodeString(reply, buffer, pos, (int) reply.longValue);
                    break;

                case 4:
                    reply.type = ValueType.Array;
                    // Arrays carry no count here; decodeArray reads items until a Break item.
                    pos += decodeArray(reply, buffer, pos);
                    break;

                // tags
                case 6:
                    // The tag number sits directly in the low five bits; a value outside 6..9 sets
                    // an error, but the following integers are still read.
                    switch(additionalInfo)
                    {
                        case 6: reply.type = ValueType.Time; break;
                        case 7: reply.type = ValueType.DateTime; break;
                        case 8: reply.type = ValueType.Date; break;
                        case 9: reply.type = ValueType.TimeOfDay; break;
                        default: reply.errorMessage = makeError("unrecognized b="+b).errorMessage;
                    }
                    // Reads the day value, plus a time-of-day value for DateTime.
                    pos += decodeDateTime( reply, buffer, pos);
                    break;

                case 7:
                    switch(additionalInfo)
                    {
                        // Info 21 opens a map of alternating keys and values closed by a Break.
                        case 21:
                            reply.type = ValueType.Map;
                            pos += decodeMap(reply, buffer, pos);
                            break;

                        // Info 23 carries no payload, so only the initial byte is consumed.
                        case 23: reply.type = ValueType.Undefined; break;

                        case 26:
                            reply.type = ValueType.Float;
                            pos += readFloatingPoint(reply, buffer, pos);
                            break;

                        case 27:
                            reply.type = ValueType.Double;
                            pos += readFloatingPoint(reply, buffer, pos);
                            break;

                        case 28:
                            // An abort item carries a message string that decodeAbort stores in
                            // stringValue; the container decoders stop and pass it upward.
                            reply.type = ValueType.Abort;
                            pos += decodeAbort( reply, buffer, pos);
                            break;

                        case 31:
                            // Break has no payload; it is the sentinel that ends an array or a
                            // map.
                            reply.type = ValueType.Break;
                            break;

                        default: reply.errorMessage = makeError("unrecognized b="+b).errorMessage;
                    }
                    break;

                default: makeError("unrecognized b="+b);
                }
        } catch (Exception ex)
        {
            CommonUtils.log(ex);
            reply.errorMessage = "exception: " + ex;
        }
        // Bytes consumed from posParam, e.g. 2 for 0x18 0x64, which decodes as PositiveInt 100.
        reply.extraInt = pos - len;
        return reply;
    }


    /**
     * These four wrap the value in a DebugValue and let encodeItem choose the argument size; each
     * returns the number of bytes written.
     */
    public  int writeSigned(OutputStream stream, long value) {return encodeItem( stream, DebugValue.ofLong(value));}
    public  int writeUnsigned(OutputStream stream, long value) { return encodeItem(stream, DebugValue.ofUnsignedHex( value));}
    public  int writeString(OutputStream stream, String value) {return writeStringEncoded( stream, value, false);}
    public  int writeStringEncoded(OutputStream stream, String value, boolean counted) {return encodeItem( stream,  DebugValue.ofString( value, counted));}
    /**
     * These write a single fixed initial byte and return 1; 0x9F has major type 4, 0xF5 is major
     * type 7 with info 21, which decode reads as a map, and 0xFF is read back as Break.
     */
    public  int writeIndefiniteArrayStart ( OutputStream stream) throws IOException { stream.write( (byte) 0x9F); return 1; }
    public  int writeIndefiniteMapStart ( OutputStream stream) throws IOException { stream.write( (byte) 0xF5); return 1; }
    public  int writeBreak( OutputStream stream) throws IOException { stream.write((byte) 0xFF); return 1; }


    /**
     * Writes one item and returns the number of bytes written, counting the initial byte from the
     * start. Integers and strings share the argument encoding below, strings using their byte
     * length as the argument; containers recurse and end with a break byte. SneakyThrows lets
     * IOExceptions from the stream escape without a throws clause, and an unsupported type throws
     * RuntimeException.
     */
    @SneakyThrows
    public int encodeItem( OutputStream stream, DebugValue value)
    {
        int writeCount = 1;
        long n = value.longValue;
        byte [] stringBytes = null;

        if(value.type.isString())
        {
            // Strings are turned into bytes first because the argument is the byte length, not the
            // character count; longValue is overwritten with that length.
            stringBytes = value.getBytes( !bigEndian);
            n = stringBytes.length;
            value.longValue = n;
        }

        if(value.type.isInteger() || value.type.isString())
        {
            byte majorType = 0;

            // A negative value -k is stored as k-1, e.g. -3 becomes 2 with initial byte 0x22,
            // which decodeArgument turns back with -1 - n.
            if(value.type == ValueType.NegativeInt)
            {
                n = -1l - n;
                // 32 is 0x20, major type 1 in the top three bits; the other kinds set 0xA0, 0x40
                // and 0x60, which are major types 5, 2 and 3.
                majorType |= 32;
            }
            else if(value.type == ValueType.UnsignedIntHexa)
            {
                majorType = (byte) 0xA0;
            }
            else if(value.type == ValueType.ByteString)
            {
                majorType = (byte) 0x40;
            }
            else if(value.type == ValueType.MultiByteString)
            {
                majorType = (byte) 0x60;
            }

            // A negative n is written as a full 64-bit pattern in the eight-byte form, e.g. an
            // unsigned hex value above Long.MAX_VALUE.
            if(n < 0)
            {
                stream.write(0x1B | majorType);
                writeCount += writeInteger( stream, n, 8);
            }
            else if(n <= 23)
                stream.write( (byte)n | majorType);
            else if(n <= 127)
            {
                // For 24..127 the size code 0x18 is followed by one byte written directly, so
                // writeCount is bumped by hand here, e.g. 100 gives 0x18 0x64; the limits are
                // signed maxima, so 128 already takes two bytes.
                writeCount++;
                stream.write(0x18 | majorType);
                stream.write((byte) n);
            } else if(n <= 32767)
            {
                // E.g. 300 gives 0x19 followed by 0x012C in the configured byte order.
                stream.write(0x19 | majorType);
                writeCount += writeInteger( stream, n, 2);
            } else if(n <= 2147483647)
            {
                stream.write(0x1A | majorType);
                writeCount += writeInteger( stream, n, 4);
            } else {
                stream.write(0x1B | majorType);
                writeCount += writeInteger( stream, n, 8);
            }

            // The string payload follows its length argument directly.
            if(stringBytes != null)
            {
                stream.write( stringBytes);
                writeCount += stringBytes.length;
            }
        }
        else if(value.type == ValueType.Float)
        {
            stream.write( (byte) 0xFA);
            // floatToIntBits gives the raw IEEE 754 bits, which readFloat reverses with
            // intBitsToFloat; the four bytes are counted here rather than from writeInteger's
            // return value.
            writeInteger( stream, Float.floatToIntBits( value.floatValue), 4);
            writeCount += 4;
        }
        else if(value.type == ValueType.Double)
        {
            stream.write( (byte) 0xFB);
            writeInteger( stream, Double.doubleToLongBits( value.doubleValue), 8);
            writeCount += 8;
        }
        else if(value.type == ValueType.Break)
        {
            stream.write((byte)0xFF);
        }
        else if(value.type == ValueType.Undefined)
        {
            stream.write((byte)0xF7);
        }
        else if(value.type == ValueType.Array)
        {
            writeIndefiniteArrayStart( stream); // the initial byte, already counted
            // Items are written one after another with no count; the break byte written after them
            // is what lets decodeArray stop.
            for(DebugValue item : value.arrayItems)
                writeCount += encodeItem( stream, item);
            writeCount += writeBreak( stream);
        }
        else if(value.type == ValueType.Map)
        {
            writeIndefiniteMapStart( stream); // the initial byte, already counted
            // Keys and values alternate in the iteration order of mapEntries, which decodeMap
            // fills in arrival order.
            for(DebugValue key : value.mapEntries.keySet())
            {
                writeCount += encodeItem( stream, key);
                writeCount += encodeItem( stream, value.mapEntries.get( key));
            }
            writeCount += writeBreak( stream);
        }
        else if(value.type.isTemporal())
        {
            // The tag is a single byte, already counted in writeCount; the value follows as a
            // signed integer item, matching what decodeDateTime reads.
            if(value.type == ValueType.Date)
            {
                stream.write((byte) TAG_DATE);
                writeCount += writeSigned( stream, value.days);
            }
            else if(value.type == ValueType.Time)
            {
                stream.write((byte) TAG_TIME);
                writeCount += writeSigned( stream, value.days);
            }
            else if(value.type == ValueType.TimeOfDay)
            {
                stream.write((byte) TAG_TIME_OF_DAY);
                writeCount += writeSigned( stream, value.days);
            }
            else if(value.type == ValueType.DateTime)
            {
                // DateTime carries two integers, days then timeOfDay, in that order.
                stream.write((byte) TAG_DATE_TIME);
                writeCount += writeSigned( stream, value.days);
                writeCount += writeSigned( stream, value.timeOfDay);
            }
        }
        else {
            throw new RuntimeException("type not implemented "+value.type);
        }
        return writeCount;
    }

    /**
     * Picks the byte order from bigEndian and returns nbytes.
     */
    private int writeInteger( OutputStream stream, long value, int nbytes) throws IOException {
        return this.bigEndian ? writeBigEndian( stream, value, nbytes) : writeLittleEndian( stream, value, nbytes);
    }

    /**
     * Emits the low byte first and shifts right by eight each time, so only the low nbytes bytes
     * of value are written; e.g. 0x012C with nbytes 2 gives 2C 01.
     */
    private int writeLittleEndian( OutputStream os, long value, int nbytes) throws IOException {
        for(int i=0;i<nbytes; i++)
        {
            os.write( (byte)(value & 0xFF));
            value >>= 8;
        }
        return nbytes;
    }

    private int writeBigEndian( OutputStream os, long value, int nbytes) throws IOException
    {
        // Cases fall through: 8 writes bytes 7 to 1, 4 writes bytes 3 to 1 and 2 writes byte 1,
        // and the least significant byte is written after the switch for every size, e.g. 0x012C
        // with nbytes 2 gives 01 2C. Sizes other than 1, 2, 4 and 8 throw.
        switch(nbytes)
        {
            case 8:
                os.write((byte)((value >> 56) & 0xFF));
                os.write((byte)((value >> 48) & 0xFF));
                os.write((byte)((value >> 40) & 0xFF));
                os.write((byte)((value >> 32) & 0xFF));
            case 4:
                os.write((byte)((value >> 24) & 0xFF));
                os.write((byte)((value >> 16) & 0xFF));
            case 2:
                os.write((byte)((value >> 8) & 0xFF));
            case 1:
                break;
            default: throw new RuntimeException("unexpected "+nbytes);
        }
        os.write((byte)( value & 0xFF));
        return nbytes;
    }


    /**
     * Reads a float or a double according to the type decode has already set, returning the bytes
     * consumed; a short buffer leaves an error and returns 0, so the caller's position does not
     * move past the end.
     */
    private int readFloatingPoint( DebugValue reply, byte [] buffer, int pos)
    {
        if(reply.type == ValueType.Double)
        {
            if(buffer.length - pos >= 8)
            {
                reply.doubleValue = readDouble( buffer, pos);
                return 8;
            }
            reply.errorMessage = "Bad size for double";
        }
        else
        {
            if(buffer.length - pos >= 4)
            {
                reply.floatValue = readFloat( buffer, pos);
                return 4;
            }
            reply.errorMessage = "Bad size for float";
        }
        return 0;
    }


    /**
     * Reads one integer item as days and, for DateTime, a second one as timeOfDay, returning the
     * bytes consumed by both. An Abort item switches the reply to Abort and carries its message;
     * any other non-integer throws, which decode catches and reports as an exception message.
     */
    private int decodeDateTime(DebugValue reply, byte [] buffer, int posParam)
    {
        int pos = posParam;
        DebugValue item = decode( buffer, pos); // integer
        if(item.type == ValueType.Abort)
        {
            reply.type = ValueType.Abort;
            reply.stringValue = item.stringValue;
        }
        else if(!item.type.isInteger())
            throw new RuntimeException("bad format for time");
        pos += item.extraInt;
        // The long is narrowed to int, so only the low 32 bits are kept.
        reply.days = (int) item.longValue;
        if(reply.type == ValueType.DateTime)
        {
            item = decode(buffer, pos);
            if(item.type == ValueType.Abort)
            {
                reply.type = ValueType.Abort;
                reply.stringValue = item.stringValue;
            }
            else if(!item.type.isInteger())
                throw new RuntimeException("bad format for DateTime");
            pos += item.extraInt;
            reply.timeOfDay = (int)item.longValue;
        }
        return pos - posParam;
    }

    /**
     * Collects key and value pairs into a LinkedHashMap, keeping their order of arrival, and
     * returns the bytes consumed. The loop exits only through its returns: on a Break, on an
     * Abort, or on an error in a key or a value, whose message is copied into the reply.
     */
    private int decodeMap( DebugValue reply, byte [] buffer, int posParam)
    {
        int pos = posParam;
        reply.mapEntries = new LinkedHashMap<>();
        boolean keepDecoding = true;

        while( keepDecoding)
        {
            DebugValue keyItem = decode(buffer, pos);
            // The position advances even on error, so the consumed count stays accurate.
            pos += keyItem.extraInt;
            if(keyItem.hasError())
            {
                reply.errorMessage = "Error in map key : "+keyItem.errorMessage;
                return pos - posParam;
            }
            else if(keyItem.type == ValueType.Abort)
            {
                reply.type = ValueType.Abort;
                reply.stringValue = keyItem.stringValue;
                return pos - posParam;
            }
            else if(keyItem.type == ValueType.Break)
            {
                return pos - posParam;
            }

            // A Break where a value is expected also ends the map; the key read just before it is
            // not stored.
            DebugValue valueItem = decode(buffer, pos);
            pos += valueItem.extraInt;
            if(valueItem.hasError())
            {
                reply.errorMessage = "Error in map value : "+valueItem.errorMessage;
                return pos - posParam;
            }
            else if(valueItem.type == ValueType.Abort)
            {
                reply.type = ValueType.Abort;
                reply.stringValue = valueItem.stringValue;
                return pos - posParam;
            }
            else if(valueItem.type == ValueType.Break)
            {
                return pos - posParam;
            }

            reply.mapEntries.put( keyItem, valueItem);
        }
        return pos - posParam;
    }

    /**
     * Collects items until a Break, which is consumed but not stored; an Abort switches the reply
     * to Abort with its message, and an error reports the index of the failing element, which
     * equals the number of items already stored.
     */
    private int decodeArray(DebugValue reply, byte [] buffer, int posParam)
    {
        int pos = posParam;
        reply.arrayItems = new ArrayList<>();
        boolean keepDecoding = true;

        while( keepDecoding)
        {
            DebugValue item = decode(buffer, pos);
            pos += item.extraInt;

            if(item.hasError())
            {
                reply.errorMessage = MessageFormat.format("error in array elem  {0}: {1}", reply.arrayItems.size(), item.errorMessage);
                return pos - posParam;
            }

            if(item.type == ValueType.Abort)
            {
                reply.type = ValueType.Abort;
                reply.stringValue = item.stringValue;
                break;
            }

            if(item.type == ValueType.Break)
                keepDecoding = false;
            else
                reply.arrayItems.add(item);
        }
        return pos - posParam;
    }

    /**
     * Decodes n bytes at pos as a string: Latin-1 for byte strings, UTF-16 for multi-byte strings
     * with the byte order from bigEndian. It returns n whether or not decoding succeeded, so the
     * caller skips the declared length; a length past the buffer end makes the String constructor
     * throw, which becomes "Bad string".
     */
    private int decodeString(DebugValue reply, byte [] buffer, int pos, int n)
    {
        try{
            Charset charset;
            if(reply.type == ValueType.MultiByteString)
            {
                charset = bigEndian ? StringUtils.utf16be : StringUtils.utf16le;
            }
            else
            {
                charset = StringUtils.latin1;
            }

            reply.stringValue = new String(buffer, pos, n, charset);
        } catch (Exception ex)
        {
            reply.errorMessage = "Bad string: " + ex.getMessage();
        }
        return n;
    }

    /**
     * Reads the argument selected by the five-bit info value b: up to 23 it is the value itself,
     * and 24 to 27 read 1, 2, 4 or 8 following bytes. Returns the number of those extra bytes,
     * which is 0 for inline values, for short buffers and for info 28 to 31, which leave longValue
     * unchanged. For NegativeInt the stored n becomes -1 - n, e.g. 0x39 followed by 499 in the
     * configured byte order yields -500.
     */
    private int decodeArgument(DebugValue reply, int b, byte[] buffer, int pos)
    {
        int len = 0;
        int remain;

        if(b <= 23) {  // argument is b itself
            reply.longValue = b;
        }
        else if(b == 24) { // byte
            remain = buffer.length - pos;
            if(remain >= 1)
            {
                reply.longValue = readByte( buffer, pos);
                len = 1;
            }
            else
                reply.errorMessage = "Bad length for int8";
        }
        else if(b == 25) { // short
            remain = buffer.length - pos;
            if(remain >= 2)
            {
                reply.longValue = readShort( buffer, pos);
                len = 2;
            }
            else
                reply.errorMessage = "Bad length for int16";
        }
        else if(b == 26) { // 32 bits
            remain = buffer.length - pos;
            if(remain >= 4)
            {
                // readLong32 returns the 32 bits unsigned, so 0xFFFFFFFF gives 4294967295 rather
                // than -1.
                reply.longValue = readLong32( buffer, pos);
                len = 4;
            }
            else
                reply.errorMessage = "Bad length for int32";
        }
        else if(b == 27) { // 64 bits
            remain = buffer.length - pos;
            if(remain >= 8)
            {
                // All 64 bits are kept, so values of 2^63 and above come back as negative longs.
                reply.longValue = readLong64(buffer, pos);
                len = 8;
            }
            else
                reply.errorMessage = "Bad length for int64";
        }

        if(reply.type == ValueType.NegativeInt)
            reply.longValue = -1l - reply.longValue;
        return len;
    }


    /**
     * Reads the message item that follows an abort marker and records an error if it is not a
     * string. It then advances one byte more, past the break that closes the abort, without
     * reading that byte, and the count returned includes it.
     */
    private int decodeAbort( DebugValue reply, byte [] buffer, int posParam)
    {
        int pos = posParam;
        DebugValue item = decode(buffer, pos);
        if(item.hasError())
            reply.errorMessage = "Error parsing abort msg "+item.errorMessage;
        else if(!item.type.isString())
            reply.errorMessage = "Bad format for abort (no string)";
        pos += item.extraInt;
        reply.stringValue = item.stringValue;
        pos++; // skip break byte
        return pos - posParam;
    }


    /**
     * The floating-point readers reuse the integer readers so they follow the same byte order,
     * then reinterpret the bits; readFloat casts to int to recover the exact 32-bit pattern.
     */
    private double readDouble( byte [] buffer, int pos) {return Double.longBitsToDouble( readLong64( buffer, pos));}
    private float readFloat( byte [] buffer, int pos) {return Float.intBitsToFloat( (int) readLong32( buffer, pos));}

    private long readLong64( byte [] buffer, int pos)
    {
        long value = 0;
        if(bigEndian)
        {
            // Each byte is masked with 255 to stop sign extension and cast to long before
            // shifting, so shifts of 32 and more are not truncated to int.
            value = ((long)(buffer[pos++] & 255) << 56) |
                    ((long)(buffer[pos++] & 255) << 48) |
                    ((long)(buffer[pos++] & 255) << 40) |
                    ((long)(buffer[pos++] & 255) << 32) |
                    ((long)(buffer[pos++] & 255) << 24) |
                    ((long)(buffer[pos++] & 255) << 16) |
                    ((long)(buffer[pos++] & 255) << 8) |
                    buffer[pos] & 255;
        }
        else {
            value = (buffer[pos++] & 255) |
                    ((long)(buffer[pos++] & 255) << 8) |
                    ((long)(buffer[pos++] & 255) << 16) |
                    ((long)(buffer[pos++] & 255) << 24) |
                    ((long)(buffer[pos++] & 255) << 32) |
                    ((long)(buffer[pos++] & 255) << 40) |
                    ((long)(buffer[pos++] & 255) << 48) |
                    ((long)(buffer[pos] & 255) << 56);
        }
        return value;
    }


    private long readLong32( byte [] buffer, int pos)
    {
        long value = 0;
        if(bigEndian)
            value = ((long)(buffer[pos++] & 255) << 24) |
                    ((long)(buffer[pos++] & 255) << 16) |
                    ((long)(buffer[pos++] & 255) << 8)  |
                     buffer[pos] & 255;
        else
            value = (buffer[pos++] & 255) |
                    ((long)(buffer[pos++] & 255) << 8) |
                    ((long)(buffer[pos++] & 255) << 16) |
                    ((long)(buffer[pos++] & 255) << 24);
        return value;
    }

    /**
     * Returns 0..65535; the value is unsigned, so the bytes FF FF give 65535, not -1.
     */
    private int readShort( byte [] buffer, int pos)
    {
        int value;
        if(this.bigEndian)
            value = ((buffer[pos++] & 255) << 8) | (buffer[pos++] & 255);
        else
            value = (buffer[pos++] & 255) | ((buffer[pos++] & 255) << 8);
        return value;
    }

    private int readByte( byte [] buffer, int pos)
    {
        return buffer[pos] & 255;
    }



    /**
     * Builds an error-only reply and records the message in lastError; decode copies just the
     * message into its own reply.
     */
    private DebugValue makeError( String message)
    {
        DebugValue reply = new DebugValue();
        reply.errorMessage = message;
        lastError = message;
        return reply;
    }


    /**
     * Only messages passed to makeError are kept here; errors set directly on a reply, such as
     * short-buffer or string errors, leave it unchanged.
     */
    public String getLastError() { return lastError; }

    /**
     * Builds a GebValue for a decoded DebugValue by walking the declared data type after
     * unwrapping derived types. Types reported as arrays split three ways: ArrayType expects an
     * Array item and converts each element with the element type, StructType expects an Array with
     * one item per field in field-name order, and anything else must be a Pou sent as a Map keyed
     * by variable index. Other types become a text value, and a shape mismatch returns
     * GebValue.error instead of throwing.
     */
    public static GebValue convertToValue( DataType type, DebugValue clientValue, GebDebugTarget target)
    {
        GebValue reply = null;
        DataType dataType = type.unwrapDerived();

        boolean track = false;
        ElementaryType elemType = dataType.getTypeInfo( track);

        if(dataType.isArray())
        {
            if(dataType instanceof ArrayType)
            {
                if(clientValue.type != ValueType.Array)
                    return GebValue.error( "expected array");
                ArrayValue cborArray = new ArrayValue(target, (ArrayType) dataType);
                reply = cborArray;

                DataType type1 = cborArray.getArrayType().getElementType();

                // Recursion handles nested arrays, structs and POUs element by element.
                for(DebugValue subValue : clientValue.getArrayItems())
                    cborArray.addItem( convertToValue( type1, subValue, target));
            }
            else if(dataType instanceof StructType)
            {
                if(clientValue.type != ValueType.Array)
                    return GebValue.error( "expected array (for struct)");
                StructType structType = (StructType) dataType;
                StructValue structValue = new StructValue(target, structType);
                reply = structValue;

                List<String> varNames = structType.getFieldNames();
                ArrayList<DebugValue> subReply = clientValue.getArrayItems();
                // Fields are matched by position, so the item count must equal the field count
                // exactly.
                if(subReply.size() != varNames.size())
                    return GebValue.error( "bad size of struct passed as array");
                for( int i22=0;i22<varNames.size();i22++)
                {
                    Variable v = structType.getField(varNames.get(i22));
                    MemberValue member  = new MemberValue(target, v.getName(), v.getTypeRefName());
                    member.setValue( convertToValue( v.getDataType(), subReply.get( i22), target));
                    structValue.addMember( member);
                }
            }
            else // POU
            {
                if(clientValue.type != ValueType.Map)
                    return GebValue.error( "expected map (for pou)");
                if(!(dataType instanceof Pou))
                    return GebValue.error( "should be a function");
                Pou pou = (Pou) dataType;
                StructValue structValue = new StructValue(target, pou);
                reply = structValue;

                for(DebugValue mapKey: clientValue.mapEntries.keySet())
                {
                    // Map keys are positions in the POU's variable-name list; a key outside that
                    // list makes get throw.
                    int n = mapKey.getIntValue();
                    String varName = (String) pou.getVariableNames().get(n);
                    Variable v = pou.getScope().findVariable( varName);
                    MemberValue member  = new MemberValue(target, varName, v.getTypeRefName());

                    DebugValue cbor2 = clientValue.mapEntries.get( mapKey);
                    member.setValue( convertToValue( v.getDataType(), cbor2, target));
                    structValue.addMember( member);
                }
            }
        }
        else
        {
            reply = new GebValue( target);
            StringBuilder buffer = new StringBuilder();
            if(dataType.isEnum())
            {
                EnumType enumType = (EnumType) dataType;
                // The integer is an index into the enum's value list, e.g. 2 picks the third name.
                buffer.append( (String) enumType.getValues().get( (int) clientValue.longValue));
            }
            else if(ElementaryType.isBitType(elemType) && !ElementaryType.isBoolLikeType(elemType))
            {
                // Bit types other than boolean-like ones are shown in IEC 16# hex notation, e.g.
                // 255 gives "16#FF".
                buffer.append( String.format("16#%X", clientValue.longValue));
            }
            else
                clientValue.appendTo( buffer, "", false);
            reply.setText( buffer.toString());
        }
        // The name comes from the declared type before unwrapping.
        reply.setName( type.getName());
        return reply;
    }

    public boolean isBigEndian() {return bigEndian;}
    /**
     * Both ends must agree on this flag before encoding or decoding, since every multi-byte read
     * and write consults it.
     */
    public void setBigEndian( boolean value) {this.bigEndian = value;}


    /**
     * Reads the long as an unsigned 64-bit value by adding 2^64 to negative inputs, e.g. -1 gives
     * 18446744073709551615 and Long.MIN_VALUE gives 9223372036854775808.
     */
    public static BigInteger toUnsignedBigInteger( long i) {
        if(i < 0L) {
            return BigInteger.valueOf(i).add(BigInteger.ONE.shiftLeft(64));
        } else {
            return BigInteger.valueOf(i);
        }
    }

    /**
     * Formats a long as hex with a 0x prefix; negative values are shown in their unsigned 64-bit
     * form with no padding, e.g. -1 gives 0xFFFFFFFFFFFFFFFF.
     */
    public static String toHexString( long i)
    {
        if(i < 0L)
        {
            String s =  toUnsignedBigInteger( i).toString( 16).toUpperCase();
            return "0x"+s;
        }
        else
        {
            // Non-negative values are zero-padded to 2, 4, 6 or 8 digits by size, e.g. 255 gives
            // 0xFF, 256 gives 0x0100 and 65536 gives 0x010000, while values of 2^32 and above get
            // no padding, e.g. 4294967297 gives 0x100000001.
            if(i < 256)
                return String.format( "0x%02X", i);
            else if(i < 65536)
                return String.format( "0x%04X", i);
            else if(i < 16777216)
                return String.format( "0x%06X", i);
            else if(i < (4294967296L))
                return String.format( "0x%08X", i);
            else
                return String.format( "0x%X", i);
        }
    }

    protected final static boolean VERBOSE = false;

    protected static void printHexLong( long value)
    {
        // Prints the decimal value, the plain %X form and toHexString side by side for comparison.
        System.out.printf( "i=%d %X -> %s\n", value, value, toHexString( value));
    }

    /**
     * Runs decode on a hand-built buffer and prints toUnsignedBigInteger and toHexString results.
     */
    public static void main(String[] args)
    {
        // Prints c6, the tag byte 198 in hex.
        System.out.printf("%x\n", TAG_TIME);

        Cbor x = new Cbor();
        byte [] buffer1 = new byte[7];
        int n=0;

        // The first byte, 0xBF, has major type 5 and info 31, so decode takes it as an unsigned
        // hex item whose argument reads no extra bytes; the bare n++ lines leave zero bytes in the
        // buffer.
        buffer1[n++] = (byte)0xbf;
        buffer1[n++] = 0x20;  // -1
        buffer1[n++] = 0x21;  // -2
        n++;
        buffer1[n++] = 0x22;  // -3
        n++;
        buffer1[n++] = (byte)0xff;

        DebugValue reply = x.decode(buffer1, 0);
        System.out.println(reply.errorMessage);

        {
            long x1 = Long.MAX_VALUE;
            BigInteger bigInt1 = toUnsignedBigInteger(x1);
            System.out.println(MessageFormat.format("{0} -> {1}", x1, bigInt1));

            // Incrementing Long.MAX_VALUE wraps it to Long.MIN_VALUE, whose unsigned value is
            // 2^63, one more than the previous result, so delta prints 1.
            x1++;
            BigInteger bigInt2 = toUnsignedBigInteger(x1);
            System.out.println(MessageFormat.format("{0} -> {1} delta={2}", x1, bigInt2, bigInt2.subtract( bigInt1)));
        }


        printHexLong( 0);
        printHexLong( 1);
        printHexLong( -1);
        printHexLong( 255);
        printHexLong( 256);
        printHexLong( 65535);
        printHexLong( 65536);
        printHexLong( (4294967295L));
        printHexLong( 4294967297L);
    }


}
