package com.garrezo.debug;

import com.garrezo.core.GebCorePreferences;
import com.garrezo.core.GebEnvironment;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.SocketResult;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.LinkedList;

/**
 * creates a connection to a debug server
 */
public class DebugClient
{
	private static final String K_CMD = "CMD";
    private static final String K_PROJECT = "PROJECT";
    private static final String K_CONTENT_LEN = "CONTENT_LEN";
	private static final String K_MODE = "MODE";
    private static final String K_RUN_ARGS = "RUN_ARGS";
    private static final String K_TOKEN = "TOKEN";
    final int port;
	final String host;
	//
	private boolean requestSent; // not true until the request has been fully sent (remote must not wait)
	//
	boolean aborted = false; //set to true if either receiving done or error
	private Integer resultCode = null; //cached response
	private Appendable output = null; //log output
	private Socket socket;
    LinkedList<String> lines = new LinkedList<>(); //strings received from server
	private ResponseReader reader;
	private Thread readerThread;
	//advanced features
	private boolean waitForResult = true; //if false, returns immediately after sending command
	private boolean slowRead = false; //TEST ONLY delays 1 sec when receiving each chunk
	private String info = "";
	private Charset charset = StringUtils.utf8;
	private GebCorePreferences prefs;

	public DebugClient(String host, int port)
	{
		this.host = host;
		this.port = port;
		this.prefs = new GebCorePreferences();
	}

	/**
	 * one-shot: a second call throws because the reader already exists. Starts the reader thread
	 * that ends the exchange
	 */
	private void connect() throws DebugConnectException
	{
		if (port <= 0 || StringUtils.isEmpty(host))
			throw new DebugConnectException(this, MessageFormat.format("Invalid host/port  {0}:{1}", host, port));
		//we have something to try
		InetAddress addr = null;
		try
		{
			addr = InetAddress.getByName(host);
		}
		catch (Exception e)
		{
			throw new DebugConnectException(this, MessageFormat.format("Invalid  host  ''{0}''", host));
		}
		SocketResult cr = CommonUtils.connectSocketRetry(addr, port, prefs.getPrefNetTimeoutMsecsConnInit(), prefs.getPrefNetTimeoutMsecsComm());
		if ( (Integer) cr.second != 0 )
		{
			throw new DebugConnectException(this, MessageFormat.format("Could not connect to {0}:{1} - {2}", host, port, cr.third));
		}
		socket = (Socket) cr.first;
		//we start a reader
		RunSession.info("connected to port ",port);
		try
		{
			if (reader == null)
				reader = new ResponseReader( this, socket.getInputStream());
			else
				throw new RuntimeException("This cannot be reused");
		}
		catch (IOException e1)
		{
			throw new DebugConnectException(this, e1);
		}
		readerThread = new Thread(reader);
		readerThread.start();
	}

    /**
     * the zero deadline stops the reader after its current read, and closing the socket unblocks
     * that read. Both flags make isDone true. Safe to call again: the socket is nulled after the
     * first close
     */
    protected void disconnect()
    {
        if (reader != null)
        {
            reader.setDeadlineAfter(0);
        }
        //closes the socket to force the reader to quit
		requestSent = true; // for sure
        aborted = true;
        if (socket != null)
        {
            try
            {
                CommonUtils.printAndLog("closing socket at remote connection");
                socket.close();
                socket = null;
            }
            catch (Exception e1)
            {
            }
        }
    }
    //returns last lines, to report information on error
    private String describeLastLines()
    {
        String ret = "";
        if (lines.size()>1)
            ret = lines.getLast() + "\n";
        if (lines.size()>2)
        {
            String ml1 = lines.get(lines.size() - 2);
            if (ml1.startsWith("#"))
                ret = ml1 + "\n" + ret;
        }
        if (ret.length() == 0)
            ret = "No info";
        return ret;
    }

    //true if an open connection exists
    private boolean isConnected()
    {
        if (socket == null || requestSent)
            return false;
        return true;
    }

	private void sendLine(String key, String value)
	{
		if (!isConnected())
			return; // no connection
		// each header is one "KEY:value" line, encoded with the current charset
		byte[] dump = (key + ":" + value + "\n").getBytes(getCharset());
		try
		{
			socket.getOutputStream().write(dump);
		}
		catch (IOException e)
		{
			//because we must return void, we'll assume this exception is not likely
			throw new RuntimeException("error writing: " , e);
		}
	}
	
	public Charset getCharset()
	{
		return charset;
	}
	
	public void setCharset(Charset charset)
	{
		this.charset = charset;
	}
	
	//sends the contents of a file, without any escaping etc
	private void sendFileBytes(File file, long dataLen)
	{
		if (!isConnected())
			return; // no connection
		byte[] buf = new byte[8192];
		long remain = dataLen;
		try (FileInputStream fis = new FileInputStream(file))
		{
			// stops early if the connection is no longer usable; the rest of the file is not sent
			while (remain > 0 && isConnected())
			{
				int len = fis.read(buf);
				// the file shrank after its length was taken
				if (len < 0) // EOF
					throw new RuntimeException("premature eof");
				// never sends more than dataLen bytes, even if the file grew
				if (len > remain)
					len = (int) remain; //should never happen
				remain -= len;
				socket.getOutputStream().write(buf, 0, len);
			}
		}
		catch (IOException e)
		{
			CommonUtils.logError("error writing file", e);
			throw new RuntimeException("error writing file", e);
		}
	}

	//call when data received
	protected void onResponseBytes(byte[] data)
	{
		if (slowRead)
			CommonUtils.sleepMillis(1000);
		// one delimited message per entry, without its newline
		String s = new String(data, getCharset());
		lines.add(s);
		//echo to output, if assigned
		if (output != null)
		{
			try
			{
				output.append(s);
				output.append('\n');
				if (output instanceof Writer) ((Writer)output).flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	/** a complex upload process
	 *@param project
	 *@param file
	 *@param isTxc true if the file is a txc file, false if it is binary
	 *@throws DebugConnectException
	 *@throws DebugStateException
	 */
	protected void upload(String project, File file, boolean isTxc) throws DebugConnectException, DebugStateException
    {
    	String cmd = isTxc ? "TXC" : "TXBIN";
		if (!file.canRead())
			throw new RuntimeException(MessageFormat.format("Cannot read file ''{0}''", file));
		long flen = file.length();
		try
		{
			connect();
			sendLine(K_CMD, cmd);
			sendLine(K_PROJECT, project);
			sendLine(K_CONTENT_LEN, String.valueOf(flen));
			// exactly CONTENT_LEN raw bytes follow the header lines
			sendFileBytes(file, flen); //note: no LF here
			// from here no more lines can be sent
			requestSent = true; //so we don't wait more (remote is now autonomous)
			//
			if (waitForResult)
				waitUntilDone(30000);
		}
		catch (Exception e)
		{
			// setting both flags makes isDone true, so finally always disconnects on failure
			aborted = true;
			requestSent = true;
			throw e; // unreported
		}
		finally
		{
			// when not waiting and not yet done, the connection stays open for the reader; the
			// caller polls isDone
			if (waitForResult || isDone())
				disconnect();
		}
	}
	/**This is the method to use when a target with a debug server is available and a new txc file must be loaded into execution
	 *sends a file to remote side and waits until reception time. If the process hangs here, see {@link setTimeout(int)}
	 *@param project project that uses the txc 
	 *@param file
	 *@throws DebugConnectException
	 *@throws DebugStateException
	 */
	public void uploadTxc(String project, File file) throws DebugConnectException, DebugStateException
	{
		upload(project, file, true);
	}
	
	//see {@link uploadTxc}
	public void uploadBinary(String project, File file) throws DebugConnectException, DebugStateException
	{
		upload(project, file, false);
	}
	
	//builds the project in a server (as opposed to user workstation)
	//Must be done before sending or uploading TXC/binary files
	public void build(String project, boolean enableDebug) throws DebugConnectException, DebugStateException
	{
		String cmd = "BUILD";
		try
		{
			connect();
			sendLine(K_CMD, cmd);
			sendLine(K_PROJECT, project);
			sendLine(K_MODE, enableDebug ? "DEBUG" : "NORMAL");
			sendLine(K_CONTENT_LEN, "0");
			requestSent = true; //so we don't wait more (remote is now autonomous)
			//
			if (waitForResult)
				waitUntilDone(30000);
		}
		catch (Exception e)
		{
			aborted = true;
			requestSent = true;
			throw e; // unreported
		}
		finally
		{
			if (isDone())
				disconnect();
		}
	}
	
	/**
	 * @param project
	 * @param runAsToken
	 * @param runArgs
	 * @throws DebugConnectException
	 */
	public void run(String project, String runAsToken, String runArgs) throws DebugConnectException, DebugStateException
	{
		String cmd = "RUN";
		try
		{
			connect();
			sendLine(K_CMD, cmd);
			sendLine(K_PROJECT, project);
			if (StringUtils.isNotEmpty(runAsToken))
				sendLine(K_TOKEN, runAsToken);
			sendLine(K_RUN_ARGS, runArgs);
			sendLine(K_CONTENT_LEN, "0");
			requestSent = true; //so we don't wait more (remote is now autonomous)
			//
			if (waitForResult)
				waitUntilDone(0);
		}
		catch (Exception e)
		{
			aborted = true;
			requestSent = true;
			throw e; // unreported
		}
		finally
		{
			if (isDone())
				disconnect();
		}
	}

	/**if false, method returns immediately without waiting for remote server to send a response/result
	 * IN GENERAL, you MUST check that {@link isDone()} returns true before reading
	 * response fields.
	 * That said, while debugging you might want to set to true to avoid asynchronous response
	 */
	public void setWaitForResult(boolean waitForResult)
	{
		this.waitForResult = waitForResult;
	}
	//returns true once the request has been sent and the exchange has ended
	public boolean isDone()
	{
		if (aborted && requestSent)
			return true;
		return false;
	}
	//sets time to wait for response
	public void setTimeout(int emergencyToMsec)
	{
		// only acts once a command has connected; before that the reader is null and the call has
		// no effect
		if (reader != null)
			reader.setDeadlineAfter(emergencyToMsec);
	}

    //wait until client is done
	//throw exception if didn't end in the specified time
    public void waitUntilDone(int timeoutMillis) throws DebugStateException
	{
		if (reader == null)
			throw new DebugStateException(this, "Unexpected condition: readResp null");
		if (timeoutMillis > 0 && !isDone())
			reader.setDeadlineAfter(timeoutMillis);
		// allows 500 ms beyond the reader deadline for it to close, e.g. 30000 gives 30500 ms
		long ddl = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis + 500/*(as an additional delay)*/ : 0;
		while (!isDone() && (ddl <= 0 || System.currentTimeMillis() <= ddl))
		{
			CommonUtils.sleepMillis(200); //avoids using threadyield, much lower cpu usage
		}
		if (!isDone())
			throw new DebugStateException(this, "Unexpected condition (didn't end read in time)");
    }
	/** @return result after server transaction is complete. NULL if not done yet 
	 * may return information regarding a communication error
	 */
	public Integer getResultCode()
	{
		// cached once set; before isDone this stays null and is recomputed next call
		if (resultCode == null)
		{
			try
			{
				if (isDone())
				{
					if (lines == null || lines.size() < 1)
					{
						// codes set here rather than by the remote: -34 no lines, -35 last line
						// not #DONE, -37 parse failure
						resultCode = -34;
						info = "Didn't received status code from remote side";
					}
					else
					{
						String stline = lines.getLast().trim(); //expected #DONE:<code>
						if (stline.startsWith("#DONE:"))
						{
							// e.g. "#DONE:0" gives 0. A non-number throws; -37 is cached and later
							// calls return it without throwing
							resultCode = Integer.parseInt(stline.substring(stline.indexOf(':')+1));
							if (resultCode != 0)
								info = describeLastLines();
						}
						else
						{
							info = MessageFormat.format("Unexpected condition (last line doesn''t contain result code): {0}", stline);
							resultCode = -35;
						}
					}
				}
			}
			catch (RuntimeException e)
			{
				resultCode = -37;
				info = e.getMessage();
				throw e; // non routine, it's really something to report
			}
		}
		return resultCode;
	}
	//sets object to write messages to
	public void setOutput(Appendable ap)
	{
		this.output = ap;
	}
	
	//TEST ONLY read process slows down 1 second per read, to help testing synchronization
	public void setSlowRead(boolean slow)
	{
		this.slowRead = slow;
	}
	
	public static void runSession(String host, int port, boolean waitForResult, boolean slowRead)
	throws DebugConnectException, DebugStateException
	{
		DebugClient cl = new DebugClient(host, port);
		cl.setSlowRead(slowRead);
		cl.setWaitForResult(waitForResult);
		cl.setOutput(System.out); //data echoed directly to stdout
		cl.uploadTxc("proj2", new File(GebEnvironment.getWorkDir().getParentFile(), "com.garrezo.ide/plugin.xml")); //blocks until response if waitForResult
		// uploadTxc returns at once when not waiting, so poll here
		if (!waitForResult) //if waitForResult==false, we must wait until the process ends
		{
			while (!cl.isDone())
			{
				CommonUtils.sleepMillis(500);
				System.err.println("waiting");
			}
		}
		System.out.println(cl.getInfo());
		System.out.println("done ret=" + cl.getResultCode());
	}
	
	public String getInfo()
	{
		return info;
	}
	
	public static void printBanner(String[] args)
	{
		byte[] data3 = {(byte)'Ã',(byte)'('};
		String smile = new String(data3, StringUtils.utf8);
		System.out.println(smile);
	}
}
