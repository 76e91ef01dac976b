/*
 * Provides string, charset, encoding and hashing helpers. Byte arrays become radix or URL-safe
 * Base64 text and back again. MD5 digests come from one lazily created MessageDigest shared under
 * a lock. Joining and splitting helpers build or break delimited text, and sanitizeIdentifier
 * chains Unicode normalization with md5Base36Prefix so rewritten identifiers stay distinct.
 */
package com.garrezo.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;

public class StringUtils {

	public static final Charset latin1 = StandardCharsets.ISO_8859_1;
	/**
	 * Latin-1 is the default charset while UTF-8 is the preferred one, and UTF-8 is what the MD5
	 * helpers hash.
	 */
	public static final Charset defaultCharset = latin1;
	public static final Charset utf8 = StandardCharsets.UTF_8;
	public static final Charset utf16be = StandardCharsets.UTF_16BE;
	public static final Charset utf16le = StandardCharsets.UTF_16LE;

	public static final Charset preferredCharset = utf8;

	private static final CharsetEncoder latin1Encoder = latin1.newEncoder();
	private static MessageDigest md5Digest = null;

	/**
	 * Not final; falls back to "\n" when the property is absent.
	 */
	public static String lineSeparator = System.getProperty("line.separator", "\n");
	public static final String lf = "\n";

	public static final String crlf = "\r\n";
	public static final String[] emptyArray = new String[] {};

	/**
	 * Cached indents for levels 0 to 4; deeper levels are built in indent.
	 */
	private static String[] tabIndents = new String[] { "", "\t", "\t\t", "\t\t\t", "\t\t\t\t" };

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return ! isEmpty(s);
	}

	/**
	 * Two nulls count as equal, and one null never equals a string.
	 */
	public static boolean equalsNullSafe(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return s1.equals(s2);
	}

	public static boolean isBlank(String s) {
		return s==null || s.trim().length() == 0;
	}

	public static boolean canEncodeLatin1(String string) {
		return latin1Encoder.canEncode(string);
	}

	/**
	 * Counts only '\n', so a "\r\n" pair counts once and a lone '\r' not at all.
	 */
	public static int countNewlines(CharSequence string) {
		int count = 0;
		for (int i=string.length()-1; i >= 0; i--) {
			if (string.charAt(i) == '\n') count++;
		}
		return count;
	}

	/**
	 * Cuts just before the newline that pushes the count past maxLines; for example "a\nb\nc" with
	 * maxLines 1 gives "a\nb". Text with fewer newlines comes back as is.
	 */
	public static CharSequence firstLines(CharSequence string, int maxLines) {
		int lines = 0;

		for (int i=0; i < string.length(); i++) {
			if (string.charAt(i) == '\n') {
				lines++;
				if (lines > maxLines) {
					return string.subSequence(0,i);
				}
			}
		}
		return string;
	}

	public static String toBase36(byte[] bytes) {
		return toRadixString(bytes, 36, 0);
	}

	/**
	 * Bytes are read as an unsigned big-endian number, so leading zero bytes add no digits; a
	 * maxlen above 0 keeps only the leading digits. Null input gives "?".
	 */
	public static String toRadixString(byte[] bytes, int radix, int maxlen) {
		if (bytes == null) {
			return "?";
		}
		BigInteger bigNum = new BigInteger(1, bytes);
		String hash = bigNum.toString(radix);
		if (maxlen > 0  &&  hash.length() > maxlen) {
			hash = hash.substring(0,maxlen);
		}
		return hash;
	}

	public static String base64UrlEncode(byte[] bytes) {
		// Null is encoded as "+", which the URL-safe alphabet never produces, so base64UrlDecode
		// can map it back to null.
		return bytes == null ? "+" : Base64.getUrlEncoder().encodeToString(bytes);
	}

	public static byte[] base64UrlDecode(String b64) {
		return b64.equals("+") ? null : Base64.getUrlDecoder().decode(b64);
	}

	public static byte[] bytesFromRadix(String radixString, int radix) {
		// toByteArray yields two's-complement bytes, which may add a leading zero byte or lose
		// leading zero bytes, so the length can differ from the bytes first given to
		// toRadixString.
		BigInteger bigNum = new BigInteger(radixString, radix);
		return bigNum.toByteArray();
	}

	/**
	 * The digest is created on first use and then shared; each call locks it and resets it so no
	 * earlier state leaks in. Input longer than 2000 chars is fed as UTF-8 in 2000-char slices
	 * rather than as one large byte array.
	 */
	public static byte[] md5Bytes(CharSequence string) {
		if (md5Digest == null) {
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new GebException("MD5 algorithm not available??", e);
			}
		}
		synchronized (md5Digest) {
			md5Digest.reset();
			final int len = string.length();
			if (len > 2000) {
				for (int i=0, j=2000; i < len; i+=2000, j+=2000) {
					if (j > len) j = len;
					byte[] portion = string.subSequence(i, j).toString().getBytes(utf8);
					md5Digest.update(portion);
				}
			} else {
				md5Digest.update(string.toString().getBytes(utf8));
			}
			return md5Digest.digest();
		}
	}

	public static String md5Base36(CharSequence string) {
		return md5Base36Prefix(string, 0);
	}

	public static String md5Base36Prefix(CharSequence string, int desiredLength) {
		return toRadixString(md5Bytes(string), 36, desiredLength);
	}

	/**
	 * Uses the same shared digest and lock as md5Bytes, but hashes the bytes directly.
	 */
	public static byte[] md5OfBytes(byte[] bytes) {
		if (md5Digest == null) {
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new GebException("MD5 algorithm not available??", e);
			}
		}
		synchronized (md5Digest) {
			md5Digest.reset();
			return md5Digest.digest(bytes);
		}
	}

	public final static String indent(int indentLevel) {
		if (indentLevel < tabIndents.length)
			return tabIndents[indentLevel];
		String indent ="";
		for (int i=indentLevel; i-->0; ) {
			indent += "\t";
		}
		return indent;
	}

	/**
	 * A single part is returned through String.valueOf, without the Class handling. Outside
	 * development, Class parts print their simple name. The separator is appended after every part
	 * and the last one is removed; a null separator simply concatenates.
	 */
	public static CharSequence joinWithSeparator(String separator, Object...parts) {
		if (parts == null || parts.length == 0) return "";
		if (parts.length == 1) return String.valueOf(parts[0]);
		StringBuilder buf = new StringBuilder();
		for (Object part : parts) {
			if (part instanceof Class && GebEnvironment.isNotDevelopment()) {
				buf.append(((Class<?>)part).getSimpleName());
			} else {
				buf.append(String.valueOf(part));
			}
			if (separator != null) buf.append(separator);
		}
		if (separator != null) buf.setLength(buf.length() - separator.length());

		return buf;
	}
	
	public static CharSequence concat(Object...parts) {
		return joinWithSeparator(null, parts);
	}
	
	public static CharSequence joinWithSpaces(Object...parts) {
		return StringUtils.joinWithSeparator(" ", parts);
	}

	public static String mapGetString(Map<?,?> map, String key) {
		if (map == null || !map.containsKey(key)) {
			return "";
		}
		return map.get(key).toString();
	}
	
	public static CharSequence joinCollection(char separator, Collection<? extends Object> parts) {
		return joinArray(separator, parts.toArray());
	}
	
	/**
	 * Parts whose text is empty are skipped along with their separator, while null becomes "null"
	 * and is kept; for example {"a", "", null} joined by ',' gives "a,null".
	 */
	public static CharSequence joinArray(char separator, Object[] parts) {
		StringBuilder buf = new StringBuilder();
		for (Object item : parts) {
			String part = String.valueOf(item);
            if (isEmpty(part)) {
                continue;
            }
			if (buf.length() > 0) buf.append(separator);
			buf.append(part);
		}
		
		return buf;
	}
	
	public static List<String> splitOn(String str, char separator) {
		return splitOnFlag(str, separator, true);
	}

	/**
	 * Example: "a,,b," gives [a, b] with skipEmpty and [a, "", b, ""] without it. Empty input
	 * gives an empty list when skipping and [""] otherwise.
	 */
	public static List<String> splitOnFlag(String str, char separator, boolean skipEmpty) {
		if (isEmpty(str) && skipEmpty) {
			return Collections.emptyList();
		}
        List<String> parts = new ArrayList<>();
        int m = 0;
        int n;
        while ((n=str.indexOf(separator, m)) >= 0) {
            if (n > m || !skipEmpty) {
                parts.add(str.substring(m,n));
            }
            m = n+1;
        }
        if (m < str.length() || !skipEmpty) {
            parts.add(m == 0 ? str : str.substring(m));
        }
        return parts;
    }
	
    public static List<String> parseArgs(String source) {
        final List<String> tokens = new ArrayList<>();
        // A token is either a run without whitespace or quotes, or a quoted span whose group 1
        // holds the inner text. An unmatched quote is skipped, so "\"ab c" yields [ab, c].
        final Matcher m = Pattern.compile("[^\\s\"]+|\"([^\"]*)\"").matcher(source);
        while (m.find()) {
            if (m.group(1) != null) {
                // add double-quoted string without the quotes
                tokens.add(m.group(1));
            } else {
                // add unquoted word
                tokens.add(m.group());
            }
        }
        return tokens;
    }
    
    public static String arrayRangeToString(byte[] bytes, int pos, int length) {
    	// copyOfRange pads with zeros when pos + length runs past the end of the array.
    	return Arrays.toString(Arrays.copyOfRange(bytes, pos, pos + length));
    }
    
    public static String sanitizeIdentifier(String s) {
    	String preformatted = s;
    	// Input already made only of letters, digits, '_' and '-' is returned as the same object.
    	if (preformatted.matches("[a-zA-Z0-9_-]*")) return s;
    	preformatted = preformatted.replace(' ','_');
    	// NFD splits accented letters into a base letter and a combining mark, so the next step
    	// keeps the base letter; "Café au lait" becomes "Cafe_au_lait" before the hash suffix.
    	preformatted = Normalizer.normalize(preformatted, Normalizer.Form.NFD);
    	preformatted = preformatted.replaceAll("[^a-zA-Z0-9_-]", "");

        if (!s.equals(preformatted)){
            // a hash of the original keeps different inputs that reduce to the same text apart
            preformatted += "_" + md5Base36Prefix(s, 6);
        }
    	return preformatted;
    }
    
    public static void trimValues(Map<Object, Object> parameters) {
    	for (Map.Entry<Object, Object> param : parameters.entrySet()) {
    		// Each value is replaced by its trimmed toString, so every value ends up a String.
    		param.setValue(param.getValue().toString().trim());
    	}
    }

    /**
     * Drops the first two lines of the printed trace, the exception line and the top frame, then
     * keeps the next mx lines, trimmed. Traces of mx + 2 lines or fewer return "Trace too Short.".
     */
    public static String shortStackTrace(Exception ex, int mx) {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	StringBuilder sb = new StringBuilder();
    	ex.printStackTrace(pw);
    	String t = sw.toString();
    	String[] lines = t.split("\n");
    	sb.append("\n");
    	if (lines.length > mx+2) {
    		for (int i = 2; i < mx+2; i++) {
    			sb.append(lines[i].trim());
    			sb.append("\n");
    		}
    	} else {
    		return "Trace too Short.";
    	}
    	return sb.toString();
    }
    
    static void demoNormalize(String s) {
    	String normalized = com.garrezo.util.StringUtils.sanitizeIdentifier(s);
    	// same is true only when sanitizeIdentifier returned the input object, which happens for
    	// identifiers that are already valid.
    	System.out.printf("'%s' -> '%s' (same=%s)\n", s, normalized, s == normalized);
    }
    
	public static void main(String[] args) {
	}

}
