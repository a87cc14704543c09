/*
 * Stand-in for the AIR runtime's extension API (com.adobe.fre), which no registry serves: only the
 * members this project calls. A context is bound to its activity by FRERuntime.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	Activity activity;

	public Activity getActivity() {
		return activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
