package com.garrezo.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Helper class to open a file for writing, and write consecutive chunks
 * of text to it. Information on bytes, lines and (optionally) hash is
 * available. Hash support is optional and defaults to false.
 * <p>
 * It also provides a method to write lines of text ending with
 * StringUtils.lineSeparator.
 * <p>
 * Implements Appendable and AutoClosable.
 */
public class TextFileWriter implements Appendable, AutoCloseable { 

	protected final DigestLineCountStream digestStream;
	protected final OutputStream out; // base stream, not digest
	protected final Charset charset; // encoding used for the text
	
	protected OutputStreamWriter writer;	
	
	/**
	 * Parent directories are created first; a FileNotFoundException becomes a RuntimeException
	 * that names the file.
	 */
	public static TextFileWriter open(File file, Charset charset){
		// makes parent directory, if needed
		if(file.getParentFile()!=null && !file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		FileOutputStream foutputStream;
		try{
			foutputStream = new FileOutputStream (file);
		}catch(FileNotFoundException ex){
			throw new RuntimeException(new StringBuilder().append("error opening file ").
					append("for writing ").append(file).toString(), ex);
		}
		
		TextFileWriter w = new TextFileWriter(foutputStream, charset);
		return w;		
	}
	
	/**
	 * Opens a file for writing, creating the needed parent directory, if any. 
	 * Runtime errors are thrown if file can't be opened for writing.
	 * Encoding is StringUtils.utf8.
	 * @param file
	 * @return
	 */
	public static TextFileWriter open(File file){		
		return open(file, StringUtils.utf8);
	}
	
	/**
	 * Uses UTF8 as encoding.
	 * @param os
	 */
	public TextFileWriter(OutputStream os){
		this(os, StringUtils.utf8);		
	}	
	

	/**
	 * Creates a TextFileWriter writing to the given OutputStream without
	 * creating any file. 
	 * @param os
	 * @param charset
	 */
	public TextFileWriter(OutputStream os, Charset charset){		
		this.out = os;
		// Chain is writer, then digestStream, then os, so counts and digest cover encoded bytes,
		// not chars.
		digestStream = new DigestLineCountStream(os);
		this.charset = charset;
		
		writer = new OutputStreamWriter(digestStream, charset);
		// Line counting is on by default; a line is one '\n' byte.
		digestStream.setCountLines(true);
	}
	
	/**
	 * Writes the sequence to the digest stream. Errors are thrown as runtime ex
	 */
	public Appendable append(CharSequence csq) {
		try{
			// Unlike the other append forms, this one wraps IOException in a RuntimeException.
			writer.append(csq);
		}catch(IOException ex){
			throw new RuntimeException("error writing source ", ex);
		}
		return this;
	}

	/**
	 * Appends a subsequence of csq.
	 */
	@Override
	public Appendable append(CharSequence csq, int start, int end) throws IOException {
		writer.append(csq, start,end);
		return this;
	}
	
	public Appendable append(char c) throws IOException {
		writer.append(c);
		return this;
	}
	
	/**
	 * writes a line of text followed by StringUtils.lineSeparator,
	 * not System.lineSeparator 
	 * @param line
	 */
	public void writeLine(CharSequence line){
		append(line);
		append(StringUtils.lineSeparator);
	}	
	
	public void close(){		
		try {
			// Closing the writer also closes digestStream and the base stream, so the second close
			// is a harmless repeat.
			writer.close();
		} catch (IOException e) {
			throw new RuntimeException("error closing file ", e);
		} finally {
			try{ digestStream.close(); }catch(IOException ex){}
		}
	}

	public void setHashing(boolean value){
		// Flushing first pushes already buffered text through under the old setting, so the toggle
		// applies only to text appended afterwards.
		flush();
		digestStream.setHashing(value);
	}
	
	protected void flush()
	{
		try {
			// Flush errors are ignored, including those after close, so the getters still work on
			// a closed writer.
			writer.flush();
		} catch (IOException e) { }
		
		
	}
	
	public void setCountLines(boolean value){
		flush();
		digestStream.setCountLines(value);
	}
	
	public byte [] getDigest(){
		// Each call resets the digest, so a second call does not repeat the first result.
		flush();
		return digestStream.getDigest();
	}
	
	public long getByteCount(){
		flush();
		return digestStream.getByteCount();
	}
	
	public int getLineCount(){
		flush();
		return digestStream.getLineCount();
	}
	
	/**
	 * Returns the digest stream, as it tracks some stuff.
	 * If only hash is needed, use getDigest().
	 * @return
	 */
	public DigestLineCountStream getDigestStream(){
		flush();
		return digestStream;
	}
	
	public static void main(String [] args ){
		// Hash excludes the timestamp appended while hashing is off; counts still include it.
		TextFileWriter tfw = TextFileWriter.open(new File("/tmp/x.c"));
		tfw.setHashing(true);
		tfw.append(" hi \n\n");
		tfw.append(" hi 2 \n\n");
		tfw.setHashing(false);
		tfw.append(""+System.currentTimeMillis());
		tfw.setHashing(true);
		tfw.append("hi \n\n");
		tfw.close();
		String dd = StringUtils.toBase36(tfw.getDigest());
		System.out.printf("bytes:%d lines:%d hash='%s'(%d)\n",
				tfw.getByteCount(), tfw.getLineCount(),dd,dd.length());
		
	}
	
	
}
