package garbevik.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of the ad providers and promotion windows: holds the Context they work on and hands them
 * its strings, resources, window and content view.
 */
public class ActivityProxy {

	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getString(int resId) {
		return context.getString(resId);
	}

	public Resources getResources() {
		return context.getResources();
	}

	public WindowManager getWindowManager() {
		return ((Activity) context).getWindowManager();
	}

	public ViewGroup getRootView() {
		return ((Activity) context).findViewById(android.R.id.content);
	}

	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// Starts the given activity and finishes the current one, so Back does not return to it.
	public void jump(Class<?> clazz) {
		context.startActivity(new Intent(context, clazz));
		if (context instanceof Activity)
			((Activity) context).finish();
	}
}
