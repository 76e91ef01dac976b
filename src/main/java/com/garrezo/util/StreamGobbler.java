package com.garrezo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * Gobbles chars from an input stream, such as a process's output, and "sends"
 * them to an application provided Writer. This class runs as a thread. Thereafter,
 * the application should call isEnded() sometimes and check for errors
 * using getErrorMessage().
 * <br>
 * Chars are read from the stream in a char[] of fixed size and "sent" in a
 * similar way to the writer.
 *
 */
public class StreamGobbler extends Thread {
	
	
	protected final InputStream stream;
	protected final Charset charset;
	protected volatile boolean ended=false;
	protected volatile boolean stopRequested=false;
	protected String errorMessage = null;
	protected final String id;
	protected long bytesRead = 0L;
	protected final Writer out;
	
	public StreamGobbler(InputStream stream, Writer out, Charset charset){
		// Default id is built from the current time, so two gobblers made in the same millisecond
		// share it.
		this(stream, out, charset, new StringBuilder().append("id").append(
				System.currentTimeMillis()).toString());
	}
	
	/**
	 * Creates a new instance but does not start its thread.
	 * @param out
	 * @param id id for descriptive purposes
	 */
	public StreamGobbler(InputStream stream, Writer out, Charset charset, String id){ 
		this.stream = stream;
		this.charset = charset;
		this.id = id;	
		this.out = out;
	}
	
	public void run(){
		// Reads and forwards at most 1024 chars per chunk.
		final char buffer[] = new char[1024];
		InputStreamReader reader=null;
		try{
			reader = new InputStreamReader(stream, charset);			
			// The stop flag is checked only between reads, so a blocked read must return before
			// the loop can exit.
			while(!stopRequested){
				int nread = reader.read(buffer); // blocking				
				if(nread<0){
					// end
					stopRequested = true; 
				}else if(nread>0){
					// data arrived
					out.write(buffer, 0, nread);
					// Counts chars, not bytes, despite the field name.
					bytesRead +=nread;
					// Flushed after every chunk so the receiving writer sees output as soon as it
					// arrives.
					out.flush();
				}
			}
		}catch(IOException e){
			// Errors from both reading and writing end the loop here; the message is kept for
			// getErrorMessage().
			this.errorMessage = MessageFormat.format("Fatal error :{0}", e.getMessage());
		}finally{
			try{ reader.close();}catch(Exception ex){}
			// Set in finally, so isEnded() becomes true after errors as well as at end of stream.
			ended= true;
		}
	}
	
	/**
	 * This method can be used by the caller to poll the gobbler
	 * to check if it has finished its work. 
	 * @return true once InputStream has come to an end and thread ended.
	 */
	public boolean isEnded(){
		return this.ended;
	}
	
	/**
	 * returns an error message, if any happened.
	 * @return
	 */
	public String getErrorMessage(){
		return this.errorMessage;
	}
		
	/**
	 * sets stopping condition; next time the read loop will be aware
	 *  of this and will exit.
	 */
	public void setStopRequested(boolean value){
		this.stopRequested = value;
	}
	
	/**
	 * description for debugging purposes
	 * @return
	 */
	public String describe(){
		return new StringBuilder().append("StreamGobbler2 id=").append(this.id).
				append(" n=").append(bytesRead ).
				append(" ended=").append(ended).
				append(" shouldend=").append(this.stopRequested).
				append(this.errorMessage!=null ? new StringBuilder().append(" errMsg=").
				append(this.errorMessage).toString() : "").
				toString();
	}
	
	public Writer getWriter(){
		return this.out;
	}

}
