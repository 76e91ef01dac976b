/*
 * Provides RSA, AES, signature and SHA-1 helpers around one envelope format. writeEncrypted wraps
 * a fresh AES key with an RSA private key, then writes its length, the wrapped key and the AES
 * payload; readEncrypted reverses this with the matching public key. getPublicKey finds the
 * reading key on the classpath once and caches it in a static field. Keys are DER bytes, X.509 for
 * public and PKCS#8 for private, which is what generateKeyPairFiles writes. Properties files and
 * short strings get their own encodings built on the same primitives.
 */
package com.garrezo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.garrezo.core.GebException;

public class CryptoUtils {

	public static final String ENCRYPTED_FILE_EXTENSION = ".enc";

	public static byte[] readBytes(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * Filled by getPublicKey on first success and stays null until a resource is found.
	 */
	private static PublicKey publicKey = null;

	/**
	 * Returns null when the resource is absent so the caller can try another name. A key that is
	 * present but unreadable or malformed becomes an unchecked exception instead.
	 */
	private static PublicKey loadPublicKeyResource(String path) {
		try {
			try (InputStream inputStream = CryptoUtils.class.getClassLoader().getResourceAsStream(path)) {
				if (inputStream != null) {
					return readPublicKey(inputStream);
				}
			}
		} catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	public static PublicKey getPublicKey() {
		// public_alt.der takes precedence over public.der. Once either loads, later calls skip the
		// classpath entirely; if neither exists, every call searches again and throws.
		if (publicKey == null) {
			publicKey = loadPublicKeyResource("public_alt.der");
			if (publicKey == null) {
				publicKey = loadPublicKeyResource("public.der");
			}
			if (publicKey == null) {
				throw new RuntimeException("Public key absent");
			}
		}
		return publicKey;
	}

	public static PublicKey loadPublicKeyFile(String path)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// Reads from a filesystem path rather than the classpath, and the stream is closed even
		// when parsing fails.
		try (InputStream fileInputStream = new FileInputStream(path)) {
			return readPublicKey(fileInputStream);
		}
	}

	/** Chains each byte with the previous encoded one, then encodes as URL-safe Base64. */
	public static String encodeString(String str) {
		// Byte 0 is kept as is, and each later byte is XORed with the already encoded previous
		// byte and 0x66. For example, 0x41, 0x42 becomes 0x41, 0x41^0x42^0x66 = 0x65. An empty
		// string gives an empty Base64 result.
		byte[] bytes = str.getBytes(StringUtils.utf8);
		for (int i = 1; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i - 1] ^ bytes[i] ^ (byte) 0x66);
		}
		return toBase64(bytes);
	}

	/** Reverses {@link #encodeString(String)}. */
	public static String decodeString(String str) {
		byte[] bytes = fromBase64(str);
		// last must hold the previous encoded byte, saved before bytes[i] is overwritten. For
		// example, decoding 0x41, 0x65 gives 0x41^0x65^0x66 = 0x42.
		byte last = bytes.length > 0 ? bytes[0] : 0;
		for (int i = 1; i < bytes.length; i++) {
			byte b = bytes[i];
			bytes[i] = (byte) (last ^ b ^ (byte) 0x66);
			last = b;
		}
		return new String(bytes, StringUtils.utf8);

	}

	public static PublicKey readPublicKey(InputStream inputStream)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// Consumes the whole stream as X.509 DER bytes, the form that getEncoded on an RSA public
		// key produces in generateKeyPairFiles.
		X509EncodedKeySpec spec = new X509EncodedKeySpec(FileUtil.readAllBytes(inputStream));
		return KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	public static PrivateKey loadPrivateKeyFile(String path)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		try (InputStream fileInputStream = new FileInputStream(path)) {
			return readPrivateKey(fileInputStream);
		}

	}

	public static PrivateKey readPrivateKey(InputStream inputStream)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// Consumes the whole stream as PKCS#8 DER bytes, matching the private key file written by
		// generateKeyPairFiles.
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(FileUtil.readAllBytes(inputStream));
		return KeyFactory.getInstance("RSA").generatePrivate(spec);
	}

	/**
	 * Encrypts with the private key so that rsaDecrypt with the public key recovers the bytes.
	 * PKCS#1 padding limits input to the key size minus 11 bytes, for example 245 bytes for a
	 * 2048-bit key, and any failure becomes an unchecked exception.
	 */
	public static byte[] rsaEncrypt(PrivateKey priv, byte[] bytes) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, priv);
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new RuntimeException("Error 25121", e);
		}
	}

	public static byte[] rsaDecrypt(PublicKey pkcsPublicKey, byte[] bytes) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pkcsPublicKey);
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new RuntimeException("Error 25326", e);
		}
	}

	public static byte[] aesCrypt(boolean decrypt, byte[] keyValue, byte[] bytes) {
		// Covers the whole array; a null array throws NullPointerException here, before any cipher
		// work.
		return aesCrypt(decrypt, keyValue, bytes, 0, bytes.length);
	}

	/**
	 * The key must be 16, 24 or 32 bytes or init fails with an unchecked exception. PKCS5 padding
	 * rounds output up to whole 16-byte blocks, so 20 plaintext bytes encrypt to 32. Both
	 * directions use the same 16-byte IV, which is why encrypted data from this class can be
	 * decrypted here.
	 */
	public static byte[] aesCrypt(boolean decrypt, byte[] keyValue, byte[] bytes, int offset, int length) {
		SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] empty = new byte[16];
			cipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, key, new IvParameterSpec(empty));
			return cipher.doFinal(bytes, offset, length);
		} catch (Exception e) {
			throw new RuntimeException("Error 28561", e);
		}
	}

	/**
	 * Writes the length of the RSA-encrypted AES key, the encrypted key itself and
	 * then the AES-encrypted payload.
	 */
	public static void writeEncrypted(PrivateKey priv, byte[] bytes, OutputStream outputStream) throws IOException {
		// A fresh 16-byte AES-128 key is drawn per call and written to the stream only in
		// RSA-wrapped form.
		byte[] keyBytes = new byte[16];
		new SecureRandom().nextBytes(keyBytes);
		keyBytes[0] += System.currentTimeMillis() % 256;
		byte[] encrypted = rsaEncrypt(priv, keyBytes);
		// The length prefix tells readEncrypted where the wrapped key ends; with a 2048-bit key it
		// is 256.
		FileUtil.writeInt(encrypted.length, outputStream);
		outputStream.write(encrypted);
		// The payload runs to the end of the stream, so nothing else may follow it for
		// readEncrypted to work.
		outputStream.write(aesCrypt(false, keyBytes, bytes, 0, bytes.length));

	}

	public static byte[] readEncrypted(PublicKey pub, InputStream inputStream) throws IOException {
		// Reads the length written by writeEncrypted; zero or a negative value means the stream is
		// not in that format.
		int size = FileUtil.readInt(inputStream);
		if (size < 1) {
			throw new RuntimeException("read failed - error  98634");
		}
		byte[] keyEnvelope = new byte[size];
		// A single read must return the whole wrapped key, and any shorter count aborts with an
		// exception.
		int read = inputStream.read(keyEnvelope);
		if (read != size) {
			throw new RuntimeException("read failed - error  9863");
		}
		// Yields the 16-byte AES key when pub matches the writer's private key.
		byte[] keyBytes = rsaDecrypt(pub, keyEnvelope);
		// Everything left in the stream is taken as the AES payload.
		return aesCrypt(true, keyBytes, FileUtil.readAllBytes(inputStream));
	}

	/**
	 * Expects OAEP padding with SHA-1 and MGF1, unlike the PKCS#1 scheme of rsaEncrypt, and passes
	 * checked exceptions through instead of wrapping them.
	 */
	public static byte[] rsaOaepDecrypt(PrivateKey privateKey, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/**
	 * Callers feed data with update and finish with sign; the result verifies with createVerifier
	 * on the matching public key.
	 */
	public static Signature createSigner(PrivateKey priv) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(priv, new SecureRandom());
			return signature;
		} catch (Exception e) {
			throw new RuntimeException("Error getting signature 562356 ", e);
		}
	}

	public static Signature createVerifier(PublicKey publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			return signature;
		} catch (Exception e) {
			throw new RuntimeException("Error getting signature 562357 ", e);
		}
	}

	public static String toHex(byte[] digest) {
		StringBuilder hexString = new StringBuilder(2 * digest.length);
		for (byte b : digest) {
			// Formatting a byte with %02x gives two lowercase digits regardless of sign, so -1
			// becomes ff.
			hexString.append(String.format("%02x", b));
		}
		return hexString.toString();
	}

	public static String toBase64(byte[] b) {
		// Uses - and _ in place of + and / and keeps = padding, so output must be read back with
		// fromBase64 rather than the standard decoder.
		return Base64.getUrlEncoder().encodeToString(b);
	}

	public static byte[] fromBase64(String base64) {
		// Invalid characters make the decoder throw IllegalArgumentException.
		return Base64.getUrlDecoder().decode(base64);
	}

	public static byte[] toUtf8Bytes(String str) {
		try {
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] digestFile(File file) {
		try {
			// An I/O failure, including a missing file, becomes an unchecked exception.
			try (InputStream inputStream = new FileInputStream(file)) {
				return sha1Digest(inputStream);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] sha1Digest(InputStream inputStream) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// Reads in 8 KB blocks so large files never need to fit in memory. The loop ends when
			// read returns -1 and skips zero-length reads.
			byte[] array = new byte[8192];
			int c = 0;
			while (c != -1) {
				c = inputStream.read(array);
				if (c > 0) {
					md.update(array, 0, c);
				}
			}
			return md.digest();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void saveEncryptedProperties(File file, Properties properties, byte[] key) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(128);
			// Serializes to memory first so the whole text is encrypted in one doFinal call.
			properties.store(bos, "");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(aesCrypt(false, CipherFiles.errorBytes(1), bos.toByteArray()));
			try {
				fileOutputStream.close();
			} catch (Exception ignore) {

			}
		} catch (Exception e) {
			throw new GebException(e);
		}
	}

	public static Properties loadEncryptedProperties(File file, byte[] key) {
		Properties properties = new Properties();
		// Any failure, from a missing file to a wrong key or bad padding, is only logged. The
		// Properties object is still returned, empty if decryption failed, so callers cannot tell
		// absence from error.
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			byte[] b1 = FileUtil.readAllBytes(fileInputStream);
			properties.load(new ByteArrayInputStream(aesCrypt(true, key, b1)));
			StringUtils.trimValues(properties);
		} catch (Exception e) {
			CommonUtils.printAndLog("Could not load properties from " + file);
		}
		return properties;
	}

	public static void saveProperties(File file, Properties properties) {
		FileUtil.saveProperties(file, properties);
	}

	public static boolean loadProperties(File file, Properties properties) {
		return FileUtil.loadProperties(file, properties);
	}

	public static void generateKeyPairFiles(File publicKeyFile, File privateKeyFile)
			throws NoSuchAlgorithmException, IOException {
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");

		// A 2048-bit modulus gives 256-byte RSA blocks, which matches the wrapped-key length read
		// back by readEncrypted.
		keyGen.initialize(2048);
		KeyPair pair = keyGen.generateKeyPair();

		// Both checks run before any write, so an existing file is never overwritten, and if the
		// private file exists the public one is not written either.
		if (publicKeyFile.exists()) {
			throw new RuntimeException(("public key exists " + publicKeyFile));
		}
		if (privateKeyFile.exists()) {
			throw new RuntimeException(("private key exists" + privateKeyFile));
		}
		try (FileOutputStream fos = new FileOutputStream(publicKeyFile)) {
			System.out.println("Writing public key " + publicKeyFile);
			fos.write(pair.getPublic().getEncoded());
		}
		try (FileOutputStream fos = new FileOutputStream(privateKeyFile)) {
			System.out.println("Writing private key " + privateKeyFile);
			fos.write(pair.getPrivate().getEncoded());
		}
	}

	public static void main(String[] args) throws NoSuchAlgorithmException, IOException {
		// Writes a new key pair under /tmp and fails if either file already exists.
		generateKeyPairFiles(new File("/tmp/public.der"), new File("/tmp/private.der"));
	}

}
