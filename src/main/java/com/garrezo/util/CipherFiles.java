/*
 * Encrypts and decrypts Properties, byte arrays, text and raw streams with a symmetric cipher
 * derived from a passphrase, choosing AES or DES once per instance. Every read goes through
 * wrapInput and every write through wrapOutput, and both build a new cipher with createCipher.
 * Data can therefore be read back only with the same passphrase and the same useAes setting it was
 * written with. Short passphrases are lengthened by padPassphrase before the key is derived.
 * Failures are rethrown as GebException, except in copyStream, which only logs them.
 */
package com.garrezo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.garrezo.core.GebException;

/**
 * Reads and writes encrypted files and streams.
 */
public class CipherFiles {
    /**
     * If true, we use AES, otherwise DES
     */
    private final boolean useAes;
    
    public static final int MAGIC_NUMBER=1683261202;
      
    /**
     * The algorithm is fixed for the life of the instance, so data written by an AES instance
     * cannot be decrypted by a DES instance even with the right passphrase.
     */
    public CipherFiles(boolean useAes) {
        this.useAes= useAes;
    }


    /**
     * gets the default passphrase, appended to short passphrases
     */
    private static final String defaultPassphrase() {
        String p="REPLACE_WITH_DEFAULT_PASSPHRASE";
        return p;
    }

    /**
     * Only v == 1 is accepted; any other value throws RuntimeException. The text depends on the
     * current calendar year: the year offset is added to a base and the sum is integer-divided by
     * 100, so the message changes only when that sum crosses a multiple of 100.
     */
    public static String errorMessage(int v) {
        String result=null;
        if(v==1) {
            int ev= 396214500 + (Calendar.getInstance().get(Calendar.YEAR)-2017);
            ev= ev / 100;
            result= "Error : -"+ev;
            return result;
        }
        throw new RuntimeException("? v="+v);
    }

    /**
     * UTF-8 is a charset every JVM must support, so the catch branch is not reached in practice;
     * an unsupported v still throws from errorMessage.
     */
    public static byte[] errorBytes(int v) {
        try {
            byte [] result= errorMessage(v).getBytes("UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
           throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds a new, initialised Cipher on every call, so each wrapped stream has its own cipher
     * state and streams never share one. The decode flag chooses DECRYPT_MODE or ENCRYPT_MODE; the
     * key derivation is the same for both, so encryption and decryption agree.
     */
    private Cipher createCipher(String passPhrase, boolean decode) {
        passPhrase=padPassphrase(passPhrase);
        try {
            // The fixed suffix makes the key material at least 8 bytes long even for an empty
            // passphrase, which DESKeySpec requires.
            byte[] bpwd= (passPhrase+"12345678").getBytes("UTF-8");
            Cipher dcipher;
            if(useAes) {
                // MD5 always yields 16 bytes, so the AES key is always 128 bits, whatever the
                // passphrase length.
                byte[] md5= StringUtils.md5OfBytes(bpwd);
                SecretKeySpec key = new SecretKeySpec(md5, "AES");
                dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The IV is fixed and never written to the output, so decryption must rebuild
                // exactly the same IV to read what this produced.
                dcipher.init(decode ?  Cipher.DECRYPT_MODE :  Cipher.ENCRYPT_MODE , key, new IvParameterSpec(new byte[16]));
            } else {
                DESKeySpec ks;
                // DESKeySpec takes its key from the first 8 bytes of the array.
                ks = new DESKeySpec(bpwd);
                SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
                SecretKey cipherKey = skf.generateSecret(ks);
                dcipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                dcipher.init(decode ?  Cipher.DECRYPT_MODE :  Cipher.ENCRYPT_MODE , cipherKey);
            }
            return dcipher;
        }
        catch (Exception e) {
            // Only the message of the original exception is kept, so the cause and its stack trace
            // are lost.
            throw new GebException("Error encrypting: "+e.getMessage());
        }
    }

    /**
     * The returned stream emits its final padded block only when closed, so output is incomplete
     * until close() is called on it.
     */
    private OutputStream wrapOutput(OutputStream out, String passPhrase) {
        Cipher cipher = createCipher(passPhrase, false);
        CipherOutputStream cs = new  CipherOutputStream(out, cipher)  ;
        return cs;
    }

    private InputStream wrapInput(InputStream in, String passPhrase) {
        Cipher cipher = createCipher(passPhrase, true);
        CipherInputStream cs = new CipherInputStream(in,cipher);
        return cs;
    }

    /**
     * A null passphrase becomes empty, and anything shorter than 5 characters has the default
     * passphrase appended. For example, "abc" (3 characters) becomes "abc" plus the default, while
     * "abcde" is used unchanged.
     */
    protected String padPassphrase(String passPhrase) {
        if(passPhrase==null) {
            passPhrase= "";
        }
        if(passPhrase.length()<5) {
            passPhrase+=defaultPassphrase();
        }
        return passPhrase;
    }
    
    /**
     * The write is finished by closing the cipher stream, which writes the final block and closes
     * fout with it. The second close of fout therefore has nothing left to do, and its failure is
     * ignored.
     */
    public void saveProperties(File ft, Properties source, String passWord) {
        try {
            FileOutputStream fout= new FileOutputStream(ft);
            OutputStream fos= wrapOutput(fout, passWord);
            source.store(fos,"");
            fos.close();
            try {
                fout.close();
            }
            catch (Exception e) {
                // Ignore
            }
        } catch (Exception ep) {
            throw new GebException(ep);
        }
    }

    /**
     * A null path, a directory or an unreadable file is rejected with a GebException naming the
     * file. Otherwise readProperties decrypts the stream and closes it.
     */
    public Properties loadProperties(File ft, String passWord) {
        if((ft!=null && ft.isFile() && ft.canRead())) {
            FileInputStream fin;
            try {
                fin = new FileInputStream(ft);
            } catch (FileNotFoundException e) {
                throw new GebException(e);
            }
            return readProperties(fin,passWord);
        } else {
            throw new GebException("cannot read file "+ft);
        }
    }
    
    
    /**
     * Reads properties. closes input stream when finished
     * @param in
     * @param passWord
     * @return
     */
    public Properties readProperties(InputStream in, String passWord) {
        Properties result= new Properties();
        try {
            // A wrong passphrase or damaged data shows up as an exception while load reads through
            // the cipher stream, and the outer catch wraps it.
            InputStream fin2=wrapInput(in, passWord);
            result.load(fin2);
            // Values are trimmed after loading, so surrounding whitespace stored in a value does
            // not survive a round trip.
            StringUtils.trimValues(result);
            try {
                fin2.close();
                in.close();
            }
            catch (Exception e) {
                // Ignore
            }
            return result;
        } catch (Exception e) {
            throw new GebException(e);
        }
    }

    
    /**
     * Writes an array of bytes encrypted into a file
     * @param ft
     * @param bytes
     * @param passWord
     * @param header if non null and non empty will prepend this header (plain)
     */
    public void writeBytes(File ft, byte[] bytes, String passWord, byte[] header) {
        // The header is written in plain text before the cipher stream is attached. Callers must
        // therefore consume header.length bytes before passing the stream to readStreamBytes,
        // because readBytes decrypts from the first byte of the file.
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(ft);
            if(header!=null && header.length>0) {
                fout.write(header);
                fout.flush();
            }
            OutputStream fos= wrapOutput(fout, passWord);
            fos.write(bytes);
            // Closing the cipher stream writes the final padded block; without it the file could
            // not be decrypted.
            fos.close();
            try {
                fout.close();
            }
            catch (Exception e) {
                // Ignore
            }
        } catch (Exception e) {
            throw new GebException(e);
        }
    }

    /**
     * copies input to target; this method closes input and output streams
     * @param input
     * @param target
     * @param passWord
     * @param encrypt true if we encrypt, false if we decrypt
     */
    public void copyStream(InputStream input, OutputStream target, String passWord, boolean encrypt) {
        // Only one side is wrapped: when encrypting, the target is wrapped, so plain input becomes
        // ciphertext; when decrypting, the input is wrapped, so ciphertext becomes plain output.
        try {
            InputStream in= encrypt ? input : wrapInput(input,passWord);
            OutputStream out= encrypt ? wrapOutput(target,passWord) :target;
            int TAM_BUFFER = 2048 * 2;
            byte[] barray = new byte[TAM_BUFFER];
            int leidos=0;
            // The loop also stops on a read that returns 0, not only at end of stream (-1).
            while ((leidos = in.read(barray)) > 0) {
                out.write(barray, 0, leidos);
            }
            try {
                // Both the wrappers and the underlying streams are closed; closing a wrapper
                // already closes its stream, and errors from the repeated closes are ignored.
                out.close();
                in.close();
                input.close();
                target.close();
            }
            catch (Exception e) {
                // Ignore
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller receives no signal that the copy failed or
            // was cut short.
            CommonUtils.logError("?",e);
        }
    }
    
    
    /**
     * Reads bytes of an encrypted file; closes stream when finished
     * @param ft
     * @param passWord
     * @return
     */
    public byte[] readBytes(File ft, String passWord) {
        // A null or unreadable file gives an empty array instead of an error, so callers cannot
        // tell a missing file from empty content. A readable directory passes this check and then
        // fails when it is opened.
        if(ft!=null && ft.canRead()) {
            try {
                FileInputStream fin= new FileInputStream(ft);
                byte[] result= this.readStreamBytes(fin,passWord);
                try {
                    // readStreamBytes has already closed fin through its cipher wrapper; this
                    // extra close is harmless, and any error from it is ignored.
                    fin.close();
                }
                catch (Exception e) {
                    // Ignore
                }
                return result;
            }
            catch (Exception e) {
                throw new GebException(e);
            }
        } else {
            return new byte[0];
        }
    }
    
    
    /**
     * Reads a stream and returns the decrypted bytes from it.
     * @param fin
     * @param passWord
     * @return
     */
    public byte[] readStreamBytes(InputStream fin, String passWord) {
        // The whole decrypted content is held in memory. It is read in 1024-byte chunks until read
        // returns -1, and closing the cipher stream also closes fin.
        ByteArrayOutputStream out= new ByteArrayOutputStream();
        try {
            InputStream in= wrapInput(fin,passWord);
            byte[] buf = new byte[1024];
            int n;
            while (-1 != (n = in.read(buf, 0, buf.length))) {
              out.write(buf, 0, n);
            }
            out.flush();
            try {
              in.close();
            }
            catch (Exception e) {
                // Ignore
            }
        }
        catch (Exception e) {
            throw new GebException(e);
        }
        return out.toByteArray();
      }
    
    /**
     * Writes a string to an encrypted file.
     * @param ft
     * @param text
     * @param passWord
     */
    public void writeText(File ft, String text, String passWord) {
        try {
            // A null text throws NullPointerException, which is not wrapped. The file is written
            // with no header.
            byte[] bytes= text.getBytes("UTF-8");
            writeBytes(ft, bytes, passWord,null);
        } catch (UnsupportedEncodingException e) {
            throw new GebException(e);
        }
    }
    
    /**
     * reads a file
     * @param ft
     * @param passWord
     */
    public String readText(File ft, String passWord) {
        try {
            // A missing or unreadable file yields an empty string, because readBytes returns an
            // empty array in that case.
            byte[] encoded = readBytes(ft,passWord);
            return new String(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GebException(e);
        }
    }
}
