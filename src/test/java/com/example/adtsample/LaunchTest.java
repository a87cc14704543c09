package com.example.adtsample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garbevik.ad.ADModule;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashGoesToAppEntryWhenThePromoServiceRefuses() throws Exception {
		SimpleSplash splash = Robolectric.buildActivity(SimpleSplash.class).setup().get();
		ViewGroup root = splash.findViewById(android.R.id.content);
		assertEquals(1, root.getChildCount());
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(ADModule.adModule);
		for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(AppEntry.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
