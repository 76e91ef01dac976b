package com.garrezo.debug;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.text.MessageFormat;

/**
 * abstract class, implements a reader that reads an input stream and interprets its content as a sequence of
 * frames, each one a 5 byte header (2 sync bytes, type, code, data length) followed by its data
 * Will automatically close the input when reading ends
 */
public abstract class FramedReader extends Thread
{
    protected boolean stopRequested = false;
    protected String error = null; //last error message
    protected boolean finished = false;
    //
    byte[] header = new byte[5]; //sync, sync, type, code, data length
    /**
     * a header and body may each arrive in several partial reads; these counters keep progress
     * between them
     */
    int headerRead = 0;
    byte[] body = new byte[200];
    int bodyLength = 0;
    int bodyRead = 0;
    //
    protected final InputStream input; //byte input source
    private byte syncFirst = 10;
    private byte syncSecond = 71;
    protected boolean closeInputOnEnd = true;
    protected int frameCount = 0; //debug counter for number of data packets received


    public FramedReader(InputStream input)
    {
        this.input = input;
    }

    //read loop from input
    //it returns only when stop is received / error found / EOF
    @Override
    public void run()
    {
        //
        int nread;
        while (!stopRequested)
        {
            try
            {
                // the phase is fixed before the read, so one pass fills either the header or the
                // body, never both
                boolean inHeader = headerRead < header.length;
                if (inHeader)
                    nread = input.read(header, headerRead, header.length - headerRead);
                else if (bodyRead < bodyLength)
                    nread = input.read(body, bodyRead, bodyLength - bodyRead);
                else
                    throw new RuntimeException("should never happen");
                if (nread < 0)
                {
                    error = "error reading";
                    break; //while
                }
                if (nread == 0)
                    continue; //while
                if (inHeader)
                {
                    headerRead += nread;
                    if (headerRead == header.length)
                    {
                        // unsigned length, 0..255
                        bodyLength = header[4] & 255;
                        bodyRead = 0;
                        // there is no resync: a mismatch goes to the generic catch and stops the
                        // reader
                        if (header[0] != syncFirst || header[1] != syncSecond)
                        {
                            throw new RuntimeException("bad message, sync lost");
                        }
                    }
                }
                else
                    bodyRead += nread;
                if (headerRead == header.length && bodyRead == bodyLength)
                {
                    // unsigned type byte, 0..255
                    char mtype = (char) (header[2] & 255);
                    byte mcod = header[3];
                    // the same body array is reused, so only the first dataLength bytes are valid
                    // and they are overwritten by the next frame
                    onFrame(mtype, mcod, bodyLength, body);
                    frameCount++;
                    headerRead = 0;
                    bodyLength = 0;
                    bodyRead = 0;
                }
            }
            catch (java.io.InterruptedIOException e)
            {
                //timeout reading action
            }
            catch (Exception e)
            {
                error = MessageFormat.format("Error reading: {0}", e.getMessage());
                stopRequested = true;
            }
        }
        finished = true;
        closeInput(); //close input always at end of reading
    }
    /**
     * a complete binary frame has been received, this method must be implemented
     * to process the following params
     *@param cmd0 - indicates the type of message
     *@param cmd1 - sub command
     *@param dataLength - number of useful bytes in dataBuffer
     *@param dataBuffer -the buffer where data is
     */
    protected abstract void onFrame(char cmd0,byte cmd1,int dataLength,byte[] dataBuffer);


    protected void closeInput()
    {
        if (closeInputOnEnd)
            try
            {
                input.close();
            }
            catch (Exception e)
            {
            }
    }
    /**
     * @return the last error recorded, or null if no error occurred
     */
    public String getError()
    {
        return error;
    }
    public void requestStop()
    {
        // only checked between reads, so a blocked read delays the stop until it returns or times
        // out
        stopRequested = true; //will stop eventually
    }
    /**
     * @return true if the reading process has ended (no more characters can be read)
     */
    public boolean isFinished()
    {
        return finished;
    }
}
