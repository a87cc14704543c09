/* Stand-in for the AIR runtime's extension API (com.adobe.fre): a value passed to or from the game. */
package com.adobe.fre;

public class FREObject {

	private final Object value;

	FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public int getAsInt() {
		return (Integer) value;
	}

	public String getAsString() {
		return (String) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
