/*
 * Stand-in for the AIR runtime's extension API (com.adobe.fre): the game's ByteArray. Its bytes can
 * be reached between acquire and release; the "length" property sizes it.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FREByteArray extends FREObject {

	private byte[] data = new byte[0];
	private ByteBuffer buffer;

	private FREByteArray() {
		super(null);
	}

	public static FREByteArray newByteArray() {
		return new FREByteArray();
	}

	public void setProperty(String name, FREObject value) {
		if (name.equals("length"))
			data = Arrays.copyOf(data, value.getAsInt());
	}

	public void acquire() {
		buffer = ByteBuffer.wrap(data);
	}

	public ByteBuffer getBytes() {
		if (buffer == null)
			throw new IllegalStateException("not acquired");
		return buffer;
	}

	public long getLength() {
		return data.length;
	}

	public void release() {
		buffer = null;
	}

	@Override
	public String toString() {
		return "ByteArray of " + data.length + " bytes";
	}
}
