/*
 * Parses and holds a directly represented IEC address such as %QW0.10.2: the letter after % is the
 * area, the next letter is the size, and the dotted numbers are the indices. parse never throws; a
 * malformed text yields an instance with an error message and null indices, which hasError
 * reports. A field may optionally be a range like 0-7. Instances are equal by text and sort by
 * type code, then numerically index by index.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.core.GebException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// parse and store a %IX1.2.3
//
public class IecAddress implements Comparable {

	public final String text;

	public final char area; // area letter, e.g. I or Q

	public final char size;

	public final String typeCode;

	public final int bitSize; // 1 for X, 8 for B, 16 for W or A, 32 for D, 1 for any other

	public final int[] indices;

	public final int[] rangeEnds; // null if not a range

	/**
	 * The text without its leading %, with every character other than a letter, digit or
	 * underscore replaced, so %IX1.2 gives IX1_2.
	 */
	public final String sanitizedName;
	
	private String errorMessage = "";

	/**
	 * One or more letters followed by dot-separated decimal numbers; the range variant also allows
	 * '-' inside each number.
	 */
	public static final Pattern PATTERN = Pattern.compile("%([A-Z][A-Z]*)([0-9]+(\\.[0-9]+)*)");

	public static final Pattern RANGE_PATTERN = Pattern.compile("%([A-Z][A-Z]*)([0-9-]+(\\.[0-9-]+)*)");

	public final static int MAX_RANGE = 10000;
	public final static int MAX_FIELDS = 4;

	// %QW
	// ^ ^^
	// 0 12
	protected IecAddress(String text, int bitSize, int[] indices, int[] rangeEnds) {
		this.text = text == null ? "" : text;	
		this.sanitizedName = sanitize(this.text);
		// Both codes come from fixed positions, so %QW0 gives area Q, size W and type code "QW". A
		// text shorter than three characters yields '?'.
		this.area = getAreaCode(this.text);
		this.size = getSizeCode(this.text);
		this.typeCode = "" + area + size;
		this.bitSize = bitSize;
		this.indices = indices;
		this.rangeEnds = rangeEnds;
	}
	
	private static String sanitize(String name) {
		int offset = 0;
		if (name.startsWith("%")) {
			offset = 1;
		}
		return name.substring(offset).replaceAll("[^a-zA-Z0-9_]", "_");
	}

	protected IecAddress(String text,  String errMsg) {
		this(text, 1, null, null);
		this.errorMessage = errMsg==null ? "" : errMsg;
	}

	public static IecAddress parse(String text) {
		return parse(text, false);
	}

	// index format:
	// %QX1.2.3
	public static IecAddress parse(String b, boolean isRangeSupported) {
		// Upper-casing first makes %ix0.1 and %IX0.1 parse to equal addresses.
		b = b.toUpperCase();
		int[] indices = null;
		int[] ranEnd = null;
		int bitSize = 32;
		String errMsg = "";
		boolean isRange = false;
		Matcher m = isRangeSupported ? RANGE_PATTERN.matcher(b) : PATTERN.matcher(b);
		if (m.matches() && m.groupCount() >= 2) {
			try {
				String[] ss = m.group(2).split("\\.");
				char sizeCode = getSizeCode(b);
				if (sizeCode == 'X') {
					bitSize = 1;
				} else if (sizeCode == 'B') {
					bitSize = 8;
				} else if (sizeCode == 'W' || sizeCode == 'A') {
					bitSize = 16;
				} else if (sizeCode == 'D') {
					bitSize = 32;
				} else {
					bitSize = 1;
				}
				indices = new int[ss.length];
				ranEnd = new int[ss.length];
				// The check runs after the split, so %IX1.2.3.4.5 with five fields is rejected.
				if (indices.length > MAX_FIELDS) {
					throw new GebException(MessageFormat.format("Bad address: too many numeric fields, MAX={0}", MAX_FIELDS));
				}
				for (int k = 0; k < ss.length; k++) {
					int ran = ss[k].indexOf('-');
					if (ran >= 0) {
						isRange = true;
						if (!isRangeSupported) {
							throw new GebException("range spec not accepted");
						}
						// For 0-7 the field starts at 0 and ends at 7. An end at or below the
						// start, or a span over MAX_RANGE, is rejected, and a missing bound fails
						// number parsing.
						indices[k] = Integer.valueOf(ss[k].substring(0, ran));
						ranEnd[k] = Integer.valueOf(ss[k].substring(ran + 1));
						int siz = ranEnd[k] - indices[k];
						if (siz < 1) {
							throw new GebException("bad range");
						} else if (siz > MAX_RANGE) {
							throw new GebException(MessageFormat.format("Too big range of addresses, MAX={0}", MAX_RANGE));
						}
					} else {
						indices[k] = Integer.valueOf(ss[k]);
						ranEnd[k] = indices[k];
					}
				}
			} catch (Exception e) {				
				// Every failure above, including the GebExceptions thrown here, becomes an error
				// message instead of propagating.
				errMsg = "Bad format. "+e.getMessage();
			}
		} else {
			errMsg = MessageFormat.format("Bad format. Should be one or more letters, followed by up to {0} decimal numbers separated by dots", MAX_FIELDS);
		}
		if (errMsg.length() == 0){
			// rangeEnds is kept only when at least one field was a range; otherwise it is null.
			return  new IecAddress(b, bitSize, indices, isRange ? ranEnd : null);
		}else{
			return  new IecAddress(b, errMsg);
		}
	}

	public boolean isReadable() {
		return !isOutputArea(area);
	}

	public boolean isWritable() {
		return !isInputArea(area);
	}

	public static boolean isOutputArea(char area) {
		return isOutputArea(area, false);
	}

	public static boolean isOutputArea(char area, boolean invertDir) {
		if (!invertDir) {
			return (area == 'Q' || area == 'O');
		} else {
			// With invertDir, every area that is not an input counts as output; isInputArea
			// inverts the same way.
			return !isInputArea(area, false);
		}
	}

	public static boolean isInputArea(char area) {
		return isInputArea(area, false);
	}

	public static boolean isInputArea(char area, boolean invertDir) {
		if (!invertDir) {
			return (area == 'I');
		} else {
			return !isOutputArea(area, false);
		}
	}

	public static char getAreaCode(String ref) {
		return ref.length() > 1 ? ref.charAt(1) : '?';
	}

	public static char getSizeCode(String ref) {
		return ref.length() > 2 ? ref.charAt(2) : '?';
	}

	public static boolean isBitSize(char size) {
		return (size == 'X');
	}

	public int[] getIndices() {
		return indices;
	}

	public boolean hasError() {
		// Null indices alone also count as an error.
		return errorMessage.length() > 0 || indices == null;
	}

	public int getLastIndex() {
		if (indices == null || indices.length == 0) {
			return 0;
		} else {
			return indices[indices.length - 1];
		}
	}

	public String toString() {
		return text;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IecAddress other = (IecAddress) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public int compareTo(Object o) {
		return compareAddress((IecAddress) o);
	}

	public int compareAddress(IecAddress other) {

		int res = typeCode.compareTo(other.typeCode);

		if (res != 0) {
			return res;
		}

		// Both addresses need non-null indices. A missing field on the other side counts as -1 and
		// a longer other address sorts after, so %QX0.10 precedes %QX0.10.2, and %QX0.2 precedes
		// %QX0.10 because fields compare as numbers.
		for (int k = 0; k < indices.length; k++) {
			int k2 = other.indices.length > k ? other.indices[k] : -1;
			res = Integer.compare(indices[k], k2);
			if (res != 0) {
				return res;
			}
		}

		return other.indices.length > indices.length ? -1 : 0;
	}

	/**
	 * Sorting these shuffled samples prints [%QW0.10.2, %QX0.2, %QX0.10, %QX0.10.2], since type
	 * code QW sorts before QX.
	 */
	public static void main(String[] args) {
		List<IecAddress> l = new ArrayList<>();
		l.add(parse("%QX0.10"));
		l.add(parse("%QX0.2"));
		l.add(parse("%QX0.10.2"));
		l.add(parse("%QW0.10.2"));
		Collections.shuffle(l);
		Collections.sort(l);
		System.out.println(l);
	}

}
