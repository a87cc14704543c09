/*
 * Stand-in for the part of the AIR runtime that loads a native extension: it creates the
 * extension's context through its initializer class, binds it to the activity that hosts the game
 * and calls its functions with the game's values (strings and byte arrays).
 */
package com.adobe.fre;

import android.app.Activity;

public class FRERuntime {

	public static FREContext load(String initializer, Activity activity) throws ReflectiveOperationException {
		FREExtension extension = (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
		FREContext context = extension.createContext("");
		context.activity = activity;
		return context;
	}

	public static FREObject call(FREContext context, String name, Object... values) {
		FREFunction function = context.getFunctions().get(name);
		if (function == null)
			throw new IllegalArgumentException("the extension has no function " + name);
		FREObject[] args = new FREObject[values.length];
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof byte[]) {
				byte[] bytes = (byte[]) values[i];
				FREByteArray array = FREByteArray.newByteArray();
				array.setProperty("length", FREObject.newObject(bytes.length));
				array.acquire();
				array.getBytes().put(bytes);
				array.release();
				args[i] = array;
			} else {
				args[i] = FREObject.newObject((String) values[i]);
			}
		}
		return function.call(context, args);
	}
}
