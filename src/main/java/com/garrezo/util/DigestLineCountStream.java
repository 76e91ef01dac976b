package com.garrezo.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stream which counts bytes and occurrences of '\n' newline.
 * Optionally computes digest.
 *
 */
public class DigestLineCountStream extends FilterOutputStream { 

	private boolean hashing = false;
	private boolean countLines = false;
	private long maxLines =-1;
	private long maxBytes =-1;
	
	private int lineCount=0;
	private long byteCount=0;
	private MessageDigest digest;

	public DigestLineCountStream(OutputStream baseStream) {
		super(baseStream);
	}


	/**
	 * Only this range method counts and hashes; single bytes sent through write(int) go straight
	 * to the base stream.
	 */
	public void write(byte[] buf, int off, int len)
			throws IOException {
		// The limit is checked before writing, so a chunk that crosses it is written whole. For
		// example, with maxBytes 10, writes of 8 and 8 emit 16 bytes and any later chunks are
		// dropped silently.
		if(isLimitReached()){
			// nothing to do
			return;
		}
		super.write(buf, off, len);
		
		byteCount += len;
		
		if(hashing ){
			// Only bytes written while hashing is on enter the digest.
			updateDigest(buf,off,len);
		}
		if(countLines ){
			int i=off;
			for(int j=0;j<len;j++){
				if(buf[i]=='\n'){
					lineCount++;
				}
				i++;
			}						
		}
	}
	
	/**
	 * Feeds the byte range to the digest calculator.
	 * If the digest calculator has not been created, it is created just 
	 * now.
	 * @param buf
	 * @param off
	 * @param len
	 */
	protected void updateDigest(byte [] buf, int off, int len){
		if(this.digest==null){
			initDigest();
		}
		if(this.digest==null){
			// could not create, ie, no such algorithm
			return;
		}
		digest.update(buf, off, len);
	}
	
	/**
	 * Initialize the digest calculator. Ie, a getInstance("MD5") call.
	 * If it fails, prints stack trace and sets the digest to null.
	 */
	protected void initDigest(){
		try{
			digest = MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException ex){
			ex.printStackTrace();
			digest=null;
		}		
	}
	
	/**
	 * resets digest
	 */
	public byte [] getDigest(){
		// Without a digest this returns a one-byte zero array; otherwise digest() also resets the
		// calculator for the next call.
		return digest==null ? new byte[1] : digest.digest();  
	}
	
	public int getLineCount(){
		return lineCount;
	}
	
	public long getByteCount(){
		return byteCount;
	}
	
	public void setHashing(boolean tf){
		hashing=tf;
	}

	public void setCountLines(boolean tf){
		countLines=tf;
	}

	public boolean isLimitReached(){
		// A negative limit disables that check.
		if((maxBytes>=0 && byteCount >= maxBytes ) ||
			(maxLines >=0 && lineCount >=maxLines)){
			return true;			
		}else{
			return false;
		}
	}

	public void setMaxLines(long value){
		maxLines = value;
		// Counting must run for a line limit to ever be reached.
		if(value>=0){
			this.setCountLines(true);
		}
	}
	public void setMaxBytes(long value){
		maxBytes = value;
	}
	
}
