/*
 * Describes a region [offset, end) of a shared byte array without copying it. subSlice and
 * subSliceFrom return new views on the same array with indexes relative to this slice, while
 * toByteArray and copy return independent bytes.
 */
package com.garrezo.debug;

import java.text.MessageFormat;
import java.util.Arrays;

/** Represents a byte array with an offset inside the provided array */
public class ByteSlice {

	final public byte[] data;
	final public int offset;
	final public int end;
	final public int length;

	public ByteSlice(byte[] data, int offset, int len){
		this.data = data;
		this.offset = offset;
		this.length = len;

		// The bounds are checked only when data is non-null: offset 2 and len 3 on a 4-byte array
		// give end 5, which throws.
		this.end = offset + len;
		if (data != null && (offset < 0 || offset > data.length || len < 0 || end > data.length)){
			throw new RuntimeException("bad values offset=" + offset + " len=" + len + " arrlen=" + data.length);
		}
	}

	public ByteSlice(byte[] data){
		this(data, 0, (data != null)?data.length:0);
	}

	public byte[] toByteArray() {
		return Arrays.copyOfRange(this.data, this.offset, this.end);
	}

	public ByteSlice subSlice(int fromIndex, int toIndex) {
		int a = offset + fromIndex;
		int b = offset + toIndex;
		// Indexes are relative: a slice at offset 4 with subSlice(1, 3) gives offset 5 and length
		// 2, checked against the whole array only.
		return new ByteSlice(data, a, b - a);
	}

	public ByteSlice subSliceFrom(int fromIndex) {
		return subSlice(fromIndex, this.length);
	}

	public ByteSlice copy() {
		return new ByteSlice(toByteArray());
	}

	@Override
	public String toString() {
		if (data == null){
			return "nullarray";
		}
		return MessageFormat.format("{0} o={1}", Arrays.toString(toByteArray()), offset); //$NON-NLS-1$
	}
}
