package com.garrezo.debug;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered output for debug frames:
 * - when escaping, occurrences of the escape and terminator bytes in the data
 *   are written as the escape byte followed by the inverted byte.
 * - each frame is closed by the terminator byte.
 */
public class EscapingOutputStream extends BufferedOutputStream  {
    /**
     * Set at construction; only the first constructor escapes, and only escaping streams write a
     * terminator.
     */
    protected final boolean escaping;
    protected final int escapeByte;
    protected final int terminatorByte;
    protected boolean closeUnderlying = true;

    /**
     * Bytes written since the last flushFrame, escapes and terminator included; flushFrame resets
     * it.
     */
    int bytesWritten = 0;
    int flushCount = 0;

    /** create output that escapes the escape and terminator bytes. */
    public EscapingOutputStream(OutputStream os, int terminator, int escape) {
        super(os, 300);
        escaping = true;
        escapeByte = escape;
        terminatorByte = terminator;
    }

    /** create output without escaping. For test.  */
    public EscapingOutputStream(OutputStream os) {
        super(os, 256);
        escaping = false;
        escapeByte = 0;
        terminatorByte = 0;
    }
    
    public long skip(long n){
        throw new RuntimeException("not supported");
    }

    /** write one byte, escaping if necessary */
    @Override
    public void write(int byt) {
        try {
            // Either special byte becomes the escape byte followed by its bitwise inverse.
            // write(int) keeps only the low 8 bits, so the byte is compared, whether it was
            // passed as 0xFE or as (byte) 0xFE.
            if (escaping && ((byte) byt == (byte) escapeByte || (byte) byt == (byte) terminatorByte)) {
                super.write(escapeByte);
                super.write(~byt);
                bytesWritten += 2;
            } else {
                super.write(byt);
                bytesWritten++;
            }
        } catch (Exception e) {
            // Rethrows the IOException unchanged even though this override declares none; the
            // throw itself is never reached but ends control flow for the compiler.
            throw sneakyThrow(e);
        }
    }
    
    
    /** write many bytes, escaping if necessary */
    @Override
    public void write(byte[] buf) {
        write(buf, 0, buf.length);
    }

    /** write many bytes, escaping if necessary */
    @Override
    public void write(byte[] buf, int pos, int count) {
        try {   
            if (!escaping) {
                super.write(buf, pos,count);
                bytesWritten+=count;
            } else {
                int eaten = escapeBytes(buf, pos, count);
                bytesWritten+=eaten;
            }   
        } catch (Exception e) { throw sneakyThrow(e); }
    }

    /** Write some bytes, escaping the escape and terminator bytes.
     *  @returns total bytes written, escapes included. */
    public int escapeBytes(byte[] buf, int pos, int limit) throws IOException {
        if (limit <= 0) {
            return 0;
        }
        // Writes the plain run before the first special byte, then the two-byte escape, then
        // recurses on the rest, so depth grows by one per escaped byte. E.g. pos 0, limit 5,
        // special byte at 2: 2 + 2 + recursion on the last 2 bytes = 6.
        for (int i = pos; i < pos + limit; i++) {
            if (buf[i] == (byte) escapeByte || buf[i] == (byte) terminatorByte) {
                // flush previous
                super.write(buf, pos, i-pos);
                // write this one as escaped.
                super.write(escapeByte);
                super.write(~ buf[i]);
                // recurse on next
                return 2+(i-pos) + escapeBytes(buf,  i+1, limit-(1+(i-pos)));
            }
        }
        // No special byte in the rest, so it goes out as one run.
        super.write(buf, pos, limit);
        return limit;
    }
    
    /** Essential operation for delimited writer - signal that a message has been issued.
     *  @returns total bytes *including delimiters and escapes* written since begin
     */
    public int flushFrame() {
        // The terminator is written unescaped, so it is the only bare terminator in the frame.
        // Without escaping none is written and the count covers data bytes only.
        try {
            if (escaping) { 
                super.write(terminatorByte);
                bytesWritten++;
            }
            flush(); 
            int result = bytesWritten;
            bytesWritten = 0;
            flushCount++;
            return result;
        } catch (IOException e) { throw sneakyThrow(e);
        } catch (Exception e) { throw new RuntimeException("error writing", e); }
    }
    
    /** Unescapes the slice in place: each escape byte is dropped and the
     *  byte following it is inverted. */
    public static ByteSlice unescapeBytes(ByteSlice allBytes, int escapeByte) {
        // j trails i by the escapes dropped so far; delimc is 1 right after an escape. E.g. A,
        // esc, ~B, C becomes A, B, C with length 3. The byte after an escape is always inverted,
        // even another escape byte; a trailing escape is dropped with nothing inverted.
        int eaten = 0, delimc = 0, i = allBytes.offset, j= i;
        while (  i < allBytes.end) {
            byte sourb = allBytes.data[i];
            if (sourb == escapeByte && delimc == 0)  { 
                delimc = 1; 
                j--;
                eaten++;
            }
            else if (j < i || (delimc > 0)) { 
                allBytes.data[j] =  (byte) (( delimc > 0) ?   ~ sourb : sourb);
                delimc = 0;
            } 
            i++; j++;
        }
        // Same array and offset; only the length shrinks, by the number of escapes removed.
        return new ByteSlice (allBytes.data, allBytes.offset, allBytes.length-eaten);
    }
    
    public static ByteSlice unescapeDefault(ByteSlice msg)  {
        return unescapeBytes(msg, -3);
    }

    @Override
    public void close() {
        try {
            flush();
        } catch (IOException e) {
        }
        // false leaves the underlying stream open for its owner.
        if (closeUnderlying) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void setCloseUnderlying(boolean v){
        closeUnderlying = v;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
