/*
 * Runs the splash activities under Robolectric against PromoServer and checks when each hands over
 * to AppEntry: after a splash ad, after a failed or refused config request, without a network, and
 * on restart of the re-entry splash. Every delay asserted here is looper time run through
 * MainLooper.
 */
package com.example.adtsample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import garbevik.MainLooper;
import garbevik.ad.ADModule;
import garbevik.flash.mobile.AIRRuntimeCheckerTest;
import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		// Clearing the static module makes each splash build its own from the config rather than
		// reuse one set earlier.
		ADModule.adModule = null;
		PromoServer.start();
	}

	/**
	 * getNextStartedActivity consumes the intent, so a second call returns the following start or
	 * null.
	 */
	private static String nextActivity(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Polls with peek, which leaves the intent in place, then consumes it through nextActivity and
	 * requires the splash to be finishing.
	 */
	private static void awaitAppEntry(Activity activity) throws InterruptedException {
		MainLooper.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(AppEntry.class.getName(), nextActivity(activity));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Pins the jump to a window around millis of looper time from this call: for 5000, nothing has
	 * started at 4900 ms and AppEntry has by 5100 ms.
	 */
	private static void assertAppEntryAfter(Activity activity, long millis) {
		MainLooper.run(millis - 100);
		assertNull(nextActivity(activity));
		MainLooper.run(200);
		assertEquals(AppEntry.class.getName(), nextActivity(activity));
	}

	@Test
	public void splashShowsTheSplashAdThenAppEntryFiveSecondsLater() throws Exception {
		SimpleSplash splash = Robolectric.buildActivity(SimpleSplash.class).setup().get();
		ViewGroup root = splash.findViewById(android.R.id.content);
		assertTrue(root.getChildAt(0) instanceof ImageView);
		// onKeyDown returning true means Back and Home are swallowed while the splash shows.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

		// The image gives way to the splash ad: the root ends with a single TextView.
		MainLooper.until(() -> root.getChildCount() == 1 && root.getChildAt(0) instanceof TextView);
		assertTrue(ADModule.adModule.hasIngameAD()); // the landscape key says showAD
		assertAppEntryAfter(splash, 5000);
	}

	@Test
	public void anErrorAnswerARefusedRequestOrNoNetworkGoToAppEntry() throws Exception {
		// Removing this app's entry makes the server answer with an error; the finally block puts
		// it back for the later steps.
		JSONObject app = (JSONObject) PromoServer.apps.remove("1058");
		try {
			awaitAppEntry(Robolectric.buildActivity(SimpleSplash.class).setup().get());
		} finally {
			PromoServer.apps.put("1058", app);
		}

		ADModule.adModule = null;
		PromoServer.stop();
		awaitAppEntry(Robolectric.buildActivity(SimpleSplash.class).setup().get());

		ADModule.adModule = null;
		// A plain Activity serves only to reach the ConnectivityManager; clearing both mobile and
		// wifi info leaves no network.
		ConnectivityManager connectivity = (ConnectivityManager) Robolectric.buildActivity(Activity.class).get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		SimpleSplash splash = Robolectric.buildActivity(SimpleSplash.class).setup().get();
		// Without a network the handover comes after a fixed 3 s rather than on an answer.
		assertAppEntryAfter(splash, 3000);

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi); // back online: asks again
		AIRRuntimeCheckerTest.installRuntime(splash);
		// With the runtime installed the re-entry splash reaches AppEntry once the server answers.
		awaitAppEntry(Robolectric.buildActivity(RSplashActivity.class).setup().get());
	}

	@Test
	public void reEntrySplashAsksAgainOnceTheRuntimeIsThere() throws Exception {
		SimpleSplash splash = Robolectric.buildActivity(SimpleSplash.class).setup().get();
		awaitAppEntry(splash);
		AIRRuntimeCheckerTest.installRuntime(splash);

		RSplashActivity again = Robolectric.buildActivity(RSplashActivity.class).setup().get();
		assertTrue(((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
		awaitAppEntry(again);
	}

	@Test
	public void reEntrySplashJumpsOnRestartWhileWaiting() {
		ActivityController<RSplashActivity> controller = Robolectric.buildActivity(RSplashActivity.class).setup();
		// Setting waitingOnRestart by hand and cycling pause, stop and restart makes the jump
		// happen at once, with no looper time run.
		controller.get().waitingOnRestart = true;
		controller.pause().stop().restart();
		assertEquals(AppEntry.class.getName(), nextActivity(controller.get()));
		assertTrue(controller.get().isFinishing());
	}
}
