/*
 * Checks that AIRRuntimeChecker.check passes only when the com.adobe.air package is installed and
 * usable, and otherwise returns false and shows a dialog whose message says why.
 */
package garbevik.flash.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.example.adtsample.SimpleSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AIRRuntimeCheckerTest {

	/** Installs the AIR runtime package; returns its ApplicationInfo as the package manager keeps it. */
	public static ApplicationInfo installRuntime(Activity activity) {
		PackageInfo air = new PackageInfo();
		air.packageName = "com.adobe.air";
		air.applicationInfo = new ApplicationInfo();
		air.applicationInfo.packageName = "com.adobe.air";
		shadowOf(activity.getPackageManager()).installPackage(air);
		// Returns the package manager's own mutable copy, so changing its flags later changes what
		// check sees.
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.adobe.air").applicationInfo;
	}

	/**
	 * Asserts check's result, then returns the latest dialog's message on failure or null on
	 * success.
	 */
	private static String dialogAfterCheck(Activity activity, boolean passes) {
		assertEquals(passes, AIRRuntimeChecker.check(activity));
		return passes ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void installedRuntimePassesAndOthersAreAskedToInstall() {
		Activity activity = Robolectric.buildActivity(SimpleSplash.class).setup().get();
		assertEquals("This game needs the Adobe AIR runtime. It is not installed: install it from the store.",
				dialogAfterCheck(activity, false));

		ApplicationInfo air = installRuntime(activity);
		// Reset clears the earlier dialog, so a null afterwards proves the passing check showed
		// none.
		ShadowAlertDialog.reset();
		dialogAfterCheck(activity, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// listed but not available: installed on external storage that is not mounted
		air.flags = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		// Setting flags to FLAG_EXTERNAL_STORAGE alone is enough to fail the check with its own
		// message ending.
		assertTrue(dialogAfterCheck(activity, false).endsWith(
				"It is installed on external storage that is not available: install it on the device."));
	}
}
