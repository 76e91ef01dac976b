package com.garrezo.debug;

import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.text.MessageFormat;

/** 
 *implements a reader that reads an inputstream and interprets its content as a sequence of
 *messages separated by a byte value (the "delimiter")
 *
 *TIP: usually an object of this class will be used by a separate thread
 *NOTE: subclasses must implement {@link #onMessage(ByteSlice)}. See {@link ResponseReader}
TODO improve to avoid copies to buffer till we've found and end character
 */
public class DelimitedReader implements Runnable
{
	/**
	 * delimiter bytes are compared as signed bytes, so any value from 0 to 255 works once cast
	 */
	protected final byte delimiter;
	//data buffer
	protected static final int MAX_BUFFER_SIZE = 32000; //the buffer may grow up to this limit
	/**
	 * grows by 200 bytes at a time; since the limit check is strictly greater, it can reach 32200
	 * bytes before the next growth throws
	 */
	byte[] buffer = new byte[200]; //default initial buffer size (best if bigger than typical msgs)
	//pointers to buffer indexes
	private int start; //index of first unused data in buffer
	private int end; //index after the last byte received, or 0
	/**
	 * when >= 0, start <= matchIndex < end always holds, and buffer[matchIndex] is the delimiter
	 */
	private int matchIndex; //index of when we found the delimiter (-1 if not found)
	protected String error = null;//message from last error
	protected boolean closed = false;
	protected InputStream input;//byte input source
	protected boolean closeStreamOnEnd = true;
	protected int messageCount = 0; //count of messages read
	private long bytesRead = 0; //total bytes read
	public String label = "";
	/**
	 * only ever moved earlier by setDeadlineAfter; Long.MAX_VALUE means no deadline
	 */
	protected long deadline = Long.MAX_VALUE;
	private long timeoutMillis = 2000;

	public DelimitedReader(InputStream input)
	{
		this(input, (byte) 0b11111110);
	}
	
	public DelimitedReader(InputStream input, byte separator)
	{
		delimiter = separator;
		this.input = input;
		start = 0;
		end = 0;
		matchIndex = -1;
	}
	
	//thread method
	@Override
	public void run()
	{
		boolean shouldEnd = false;
		while (!shouldEnd)
		{
			// awaitMsg is false here, so only EOF, an error, close() or the deadline ends the loop
			ByteSlice msg = readMessage(false);
			if (msg == null)
				shouldEnd = true;
			else
				onMessage(msg);
		}
		close();
	}

	/**
	 * ask for and wait for a message to read
	 * @return a reference to the message data (not a copy, it may be overwritten on future calls)
	 */
	public ByteSlice awaitMessage()
	{
		return readMessage(true);
	}

	/**
	 * returns a slice of buffer[start..delimiter) without the delimiter, or null on EOF, timeout,
	 * error or close. With awaitMsg the per-call timeout only applies when a read throws
	 * InterruptedIOException
	 */
	private ByteSlice readMessage(boolean awaitMsg)
	{
		long tDieOfTime = awaitMsg ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE; //time
		boolean shouldEnd = System.currentTimeMillis() > deadline;
		// skipped entirely when a delimiter is already buffered, so queued messages come back
		// without another read
		while (matchIndex < 0 && (!shouldEnd) && (!(closed)))
		{
			try
			{
				// must run before the read: it guarantees at least one free byte, so read never
				// gets a zero length
				ensureCapacity();
				int c = input.read(buffer, end, buffer.length - end);
				if (c < 0)
					return null; // EOF or error
				bytesRead += c;
				//data received,check and search for the delimiter
				{
					// only the newly read bytes are scanned; older bytes were already checked
					int p= end;
					end += c;
					for (;p < end; p++)
					{
						if (buffer[p] == (byte) delimiter)
						{
							matchIndex = p; //index of delimiter
							break; //for (;;)
						}
					}
				}
				//keep reading
				shouldEnd = (System.currentTimeMillis() > deadline);
			}
			catch (InterruptedIOException e)
			{
				//read timed out or was interrupted
				if (System.currentTimeMillis() > Math.min(tDieOfTime, deadline)) //keep trying if should not time out
				{
					error = Messages.ReaderBinEor_TimeoutReading;
					shouldEnd = true; //we timed out
				}
			}
			catch (Exception e)
			{
				error = MessageFormat.format(Messages.ReaderBinEor_Abort, e.getMessage());
				shouldEnd = true;
			}
		}
		if (matchIndex < 0)
			CommonUtils.printAndLog(MessageFormat.format("will return null, shouldEnd={0} t-dieAtTime={1} {2}", shouldEnd, System.currentTimeMillis() - deadline, describeState()));
		if (shouldEnd)
			close(); //just for good measure
		//we should have the message in buffer[start:matchIndex]
		if (matchIndex >= 0) //the value is <0 only when shouldEnd=true or closed
		{
			// no copy: compaction or the next read can overwrite these bytes
			ByteSlice sl = new ByteSlice(buffer, start, matchIndex - start);
			start = matchIndex + 1; //skip delimiter
			//reset pointers to leftover data
			if (start == end)
				start = end = 0;
			matchIndex = -1;
			//see if there's another resource in the buffer
			for (int i= start; i < end; i++)
			{
				if (buffer[i] == delimiter)
				{
					matchIndex = i;
					break;
				}
			}
			messageCount++;
			return sl;
		}
		else
			return null;
	}
	
	private void ensureCapacity()
	{
		// compacts when more than half or more than 300 bytes are consumed. E.g. length 400, start
		// 250, end 390: 140 bytes move to 0, end=140, matchIndex shifts by -250
		if (start*2 > buffer.length||start>300) //reuse buffer (quick consume from begin)
		{
			if (end > start)
				System.arraycopy(buffer, start, buffer, 0, end - start);
			end -= start;
			if (matchIndex >= 0)
				matchIndex -= start;
			start = 0;
		}

		//otherwise see if we need to enlarge buffer
		else if (end > buffer.length - 16) //if almost full
		{
			if (buffer.length > MAX_BUFFER_SIZE)
				throw new RuntimeException(MessageFormat.format("too much data len={0} id={1}", buffer.length, label)); //do stop because we'll keep going for nothing (must be a protocol error)
			else
			{
				//we need more data memory than what we have
				byte[] newbuf = new byte[buffer.length + 200];
				System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
				buffer = newbuf; //enlarge buffer
			}
		}
	}	
	
	/** calls when a message has been received
     * @param messageBin
     */
	protected void onMessage(ByteSlice messageBin)
    {
        //sublcases to implement
        throw new RuntimeException("not implemented");
    }
	
	/**
	 * @return the last error recorded, or null if no error occurred
	 */
	public String getError()
	{
		return error;
	}	
	/**
	 * @return true if the reading process has ended (no more characters can be read)
	 */
	public boolean isClosed()
	{
		return closed;
	}
	/** simply closes the input stream (provided that closeStreamOnEnd==true)
	 *can be used to stop the reading process from another thread
	 *the reading method should stop when the stream is closed
	 */
	public void close()
	{
		// repeat calls do nothing, so readMessage and subclasses may call it more than once
		if (closed)
			return; //already closed
		closed = true;
		if (closeStreamOnEnd)
			try
			{
				input.close();
			}
			catch (Exception e)
			{
			}
	}
	
	/**
	 * @return number of messages/lines/etc read
	 */
	public int getMessageCount()
	{
		return messageCount;
	}	
	//set maximum milliseconds to wait for message reading
	public void setTimeout(int msecs)
	{
		this.timeoutMillis = msecs;
	}

	//sets a deadline to stop reading
	public void setDeadlineAfter(int millisFromNow)
	{
		long ddl = System.currentTimeMillis() + millisFromNow;
		//we set the lowest
		if (this.deadline <= 0 || this.deadline >= ddl)
			this.deadline = ddl;
	}

	public long getBytesRead()
	{
		return bytesRead;	
	}
	//debug
	protected String describePointers()
	{
		return MessageFormat.format("pb={0} pe={1} pX={2} len={3}", start, end, matchIndex, buffer.length);
	}
	//debug
	protected String describeState()
	{
		String s = end > start ? "[" + new String(buffer, start, end - start, StringUtils.latin1) + "] " : "()";
		s += describePointers() + " errmsg=" + error;
		return s;
	}
}
