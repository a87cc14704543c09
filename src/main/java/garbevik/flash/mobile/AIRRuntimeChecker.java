/*
 * Decides whether the runtime package is available before the app continues. It first looks for a
 * bundled runtime class, then for an installed package. If neither is found, it shows a dialog
 * whose text depends on whether the package is flagged as being on external storage, and that
 * dialog ends the process. check is a static shortcut that builds a checker and runs it once.
 */
package garbevik.flash.mobile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drasavia.BaBiLiFaShi.R;

import java.net.URISyntaxException;

public class AIRRuntimeChecker {

	private static String RUNTIME_PACKAGE_ID = "com.adobe.air";	
	private boolean sRuntimeClassesLoaded;
	private Context context;
	
	/**
	 * Turns the URL into an intent with the given action. FLAG_ACTIVITY_NEW_TASK is added because
	 * the context may not be an Activity. A malformed URI or a missing handler is ignored, so the
	 * caller's exit still follows.
	 */
	private void startIntent(String action, String url)
	{
		try {
			Intent intent = Intent.parseUri(url, 0);
			intent = intent.setAction(action);
			intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (URISyntaxException e) {
		} catch (ActivityNotFoundException e) {
		}
	}	
	
	public AIRRuntimeChecker(Context context)
	{
		this.context = context;
	}
	
	 public static boolean check(Context context)
	 {
	 	AIRRuntimeChecker checker = new AIRRuntimeChecker(context);
	 	return checker.checkAIRRuntime();
	 }	

	 private boolean isRuntimeInstalled()
	 {
	 	boolean isRuntimeInstalled = false;
	 	PackageManager pm = context.getPackageManager();
	 	try
	 	{
		 	// Any returned info means the package exists; NameNotFoundException leaves the result
		 	// false.
		 	pm.getPackageInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_GIDS);
		 	isRuntimeInstalled = true;
	 	}
	 	catch(PackageManager.NameNotFoundException e) {

	 	}
	 	return isRuntimeInstalled;
	 }
	 
	 private boolean isRuntimeOnExternalStorage()
	 {
	 	PackageManager pm = context.getPackageManager();
	 	try {
	 		int installLocationFlag = pm.getApplicationInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_UNINSTALLED_PACKAGES).flags;
	 		// A missing package counts as not being on external storage, which selects the
	 		// not-installed dialog.
	 		if ((installLocationFlag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
	 		{
	 			return true;
	 		}
	 	}
	 	catch(PackageManager.NameNotFoundException e) {

	 	}

	 	return false;
	 }

	 private boolean loadCaptiveRuntimeClasses()
	 {
	 	try
	 	{
		 	// Class.forName returns the class or throws, so a missing class falls through to the
		 	// outer catch and the method returns false.
		 	if (Class.forName("com.adobe.air.AndroidActivityWrapper") != null)
		 	{
		 		try
		 		{
		 			// The flag is only set on this path, and only on this instance.
		 			sRuntimeClassesLoaded = true;
		 			return true;
		 		}
		 		catch(Exception e) {
		 			return true;
		 		}
		 	}
	 	}
	 	catch(Exception e) {}

	 	return false;
	 }	 

	 private void showDialog(int titleResourceId, String message, int proceedResourceId, int exitResourceId)
	 {
	 	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	 	builder.setTitle(titleResourceId);
	 	builder.setMessage(message);		

	 	// The install button, the exit button and cancelling all exit the process, so the app never
	 	// continues past this dialog.
	 	builder.setPositiveButton(proceedResourceId, new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {		    	
	 			startIntent(Intent.ACTION_VIEW, "http://m.app.mi.com/detail/5930");	
	 			System.exit(0);
	 		}
	 	});
	 	builder.setNegativeButton(exitResourceId, new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
	 			System.exit(0);
	 		}
	 	});
	 	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

	 		@Override
	 		public void onCancel(DialogInterface dialog){
	 			System.exit(0);
	 		}
	 	});
	 	builder.show();
	 }

	 private void showRuntimeNotInstalledDialog()
	 {
	 	String message = context.getString(R.string.text_runtime_required) + context.getString(R.string.text_install_runtime);
	 	showDialog(R.string.title_adobe_air, message, R.string.button_install, R.string.button_exit);
	 }

	 private void showRuntimeOnExternalStorageDialog()
	 {
	 	String message = context.getString(R.string.text_runtime_required) + context.getString(R.string.text_runtime_on_external_storage);
	 	showDialog(R.string.title_adobe_air, message, R.string.button_install, R.string.button_exit);
	 }

	 public boolean checkAIRRuntime()
	 {
	 	if (loadCaptiveRuntimeClasses())
	 	{
	 		return true;
	 	}

	 	if (sRuntimeClassesLoaded)
	 	{
	 		return true;
	 	}

	 	if (isRuntimeInstalled())
	 	{
	 		return true;
	 	}

	 	// Both branches show the same buttons; only the second part of the message differs.
	 	if (isRuntimeOnExternalStorage())
	 	{
	 		showRuntimeOnExternalStorageDialog();
	 	}
	 	else
	 	{
	 		showRuntimeNotInstalledDialog();
	 	}

	 	// builder.show() does not wait, so false is returned while the dialog is still open.
	 	return false;
	 }
}
