/*
 * Encrypts and decrypts whole files with a DES key in ECB mode with PKCS5 padding. It offers
 * stream decorators plus helpers that read and write bytes, UTF-8 strings and Properties. Both
 * constructors build one encrypting and one decrypting Cipher from the same key. Every file helper
 * wraps a raw file stream with encryptStream or decryptStream and then reads or writes plain data
 * through it. The two Cipher objects are instance state reused by every stream this codec hands
 * out.
 */
package com.garrezo.lib;

import com.garrezo.core.GebException;
import com.garrezo.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesFileCodec {
	private Cipher encryptor;
	private Cipher decyprtor;
 
	/**
	 * Static and created lazily by the first constructor call, then shared by every instance.
	 */
	private static SecretKeyFactory keyFactory;
	
	/**initialize codec with a string from which the DES key is derived */
	public DesFileCodec(String s) {
		// The string goes through deriveKey first, so the byte array is always at least the 8
		// bytes DESKeySpec reads.
		this(deriveKey(s))	;
	}
	
	/** create codec with k as byte array as key for DES*/
	public DesFileCodec(byte [] k){
		try {
            if (keyFactory == null) keyFactory = SecretKeyFactory.getInstance ("DES");
			// DESKeySpec reads only the first 8 bytes of k and throws if k is shorter. Any failure
			// here or during cipher setup is rethrown as GebException.
			DESKeySpec keySpec = new DESKeySpec(k);
			SecretKey key = keyFactory.generateSecret(keySpec);
 
		    
			// create encrypting cipher
			encryptor = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptor.init(Cipher.ENCRYPT_MODE, key);
 
			// create decrypting cipher
			decyprtor = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decyprtor.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			throw new GebException("bad encrypter ",e);
		}
	}
 
	/**return a decorator outputstream to write encrypted data */
	public OutputStream encryptStream(OutputStream os) {
	  
	  // A doFinal with no input resets the cipher, dropping state left by an earlier stream that
	  // was not closed. Errors from this reset are ignored.
	  try{encryptor.doFinal();}catch(Exception e){}
	  
		// The last padded block is written only when the returned stream is closed.
		return new CipherOutputStream(os, encryptor);
	}
 
	public InputStream decryptStream(InputStream is) {
		
	  try{decyprtor.doFinal();}catch(Exception e){}
	  
		return new CipherInputStream(is, decyprtor);
	}

	public void storeProperties(File f, Properties p) {
		try {
            FileOutputStream fos = new FileOutputStream(f);
            OutputStream eos = encryptStream(fos);
            p.store(eos, "");
			// Closing the cipher stream emits the final padded block and also closes fos, so the
			// next close only covers a failure here.
			eos.close();
			try{fos.close();}catch(Exception e){}
		} catch (Exception e) {
			throw new GebException(e);
		}
	}

	public Properties loadProperties(File f) {
		Properties p = new Properties();
		try {
			// A null or unreadable file yields an empty Properties instead of an error.
			if (f == null || !f.canRead()) return p;
			FileInputStream fis = new FileInputStream(f);
			InputStream is = decryptStream(fis);
			FileUtil.loadProperties(is, p);
			try{fis.close();}catch(Exception e){}
		} catch (Exception e) {
			throw new GebException(e);
		}
		return p;
	}

	public void writeEncrypted(File f, byte[] binary) {
		try {
            FileOutputStream fos = new FileOutputStream(f);
            OutputStream eos = encryptStream(fos);
            eos.write(binary);
			eos.close();
			try{fos.close();}catch(Exception e){}
		} catch (Exception e) {
			throw new GebException(e);
		}
	}

	public byte[] readBytes(File f) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		try {
			// A null or unreadable file yields an empty array instead of an error.
			if ( f == null || !f.canRead()) return baos.toByteArray();
			FileInputStream fis = new FileInputStream(f);
			InputStream is = decryptStream(fis);
			byte[] buf = new byte[1024];
			int len;
			// Reads decrypted data in chunks of up to 1024 bytes until the cipher stream reports
			// end of input.
			while ((len = is.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, len);
			}

			baos.flush();
			try{is.close();}catch(Exception e){}
			try{fis.close();}catch(Exception e){}
		} catch (Exception e) {
			throw new GebException(e);
		} 
		return baos.toByteArray();
	}


	public void writeString(File f, String s) {
		try {
			writeEncrypted(f, s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new GebException(e);
		}
	}

	public String readString(File f) {
		try {
			return new String(readBytes(f),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new GebException(e);
		}
	}
	
	/** derives a key for DesFileCodec by adding characters to its String parameter*/
	private static byte [] deriveKey(String s){
		// Example: "abc" becomes "abc12345678", and DESKeySpec uses only "abc12345". Any two
		// strings sharing their first 8 characters therefore give the same key. A null s is
		// concatenated as the text null.
		try{return (s+"12345678").getBytes("UTF-8");}
		catch (UnsupportedEncodingException e){return null;}
	}
	

}
