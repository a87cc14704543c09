/*
 * Checks the cross promotion against PromoServer: image download and cutting, the banner that
 * follows, tap handling, and the wifi and open-state guards. The first test lets AppEntry pick the
 * window; the others build a PopupPromotionWindow on an AppEntry and call its methods directly.
 */
package garbevik.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.example.adtsample.AppEntry;

import garbevik.ad.spi.gdt.ADProvider;
import garbevik.ad.zz.MaskedView;
import garbevik.ad.zz.PopupPromotionWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import garbevik.MainLooper;
import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

	@Before
	public void setUp() throws Exception {
		// A module with the ADProvider class is set before each AppEntry is built.
		ADModule.adModule = new ADModule(ADProvider.class);
		PromoServer.start();
	}

	/**
	 * Finds the banner as the first child of some container in the root; null while no such
	 * container exists.
	 */
	private static MaskedView banner(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof ViewGroup && ((ViewGroup) root.getChildAt(i)).getChildAt(0) instanceof MaskedView)
				return (MaskedView) ((ViewGroup) root.getChildAt(i)).getChildAt(0);
		return null;
	}

	@Test
	public void theServicesPromotionOpensWithItsImageAndItsBannerComesEightSecondsLater() throws Exception {
		AppEntry entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		CrossPromotion cp = entry.cp;
		assertTrue(cp instanceof PopupPromotionWindow); // platform baidu, landscape
		ViewGroup root = entry.findViewById(android.R.id.content);

		MainLooper.until(() -> cp.xPromImages.size() == 8); // the service's image cut 4 x 2 on wifi
		assertTrue(cp.promotionOpen);
		assertEquals("http://promo.example/ad/promotion.png", cp.imageURL);
		assertEquals(PromoServer.apps.getJSONObject("1058").getJSONObject("promotion").getJSONArray("urls").getString(7),
				cp.xPromURLs[7]);
		// No banner before the delay; running 8000 ms of looper time brings it.
		assertNull(banner(root));
		MainLooper.run(8000);
		MaskedView banner = banner(root);
		assertNotNull(banner);

		// A tap is a down and an up at the same point; exactly one ACTION_VIEW must follow.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent opened = shadowOf(entry).getNextStartedActivity();
		assertNull(shadowOf(entry).getNextStartedActivity()); // one tap, one page
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		String url = opened.getData().toString();
		assertTrue(url, Arrays.asList(cp.xPromURLs).contains(url.replaceAll("[?&]c=android$", "")));

		int children = root.getChildCount();
		// show adds exactly one view to the root while the promotion is open.
		cp.show();
		assertEquals(children + 1, root.getChildCount());

		// saveBitmap writes cache.jpg into the app's files directory.
		cp.saveBitmap();
		assertTrue(new File(entry.getFilesDir(), "cache.jpg").length() > 0);
	}

	@Test
	public void anImageThatComesAfterTheBannerReplacesIt() throws Exception {
		AppEntry entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		ViewGroup root = entry.findViewById(android.R.id.content);
		CrossPromotion cp = new PopupPromotionWindow(entry);
		// Opened, and with the banner shown first, the download that follows must leave the root's
		// child count unchanged.
		cp.promotionOpen = true;
		cp.showBanner();
		int children = root.getChildCount();
		cp.getHttpBitmap("http://promo.example/ad/promotion.png");
		MainLooper.until(() -> cp.xPromImages.size() == 8);
		assertEquals(children, root.getChildCount());
	}

	@Test
	public void noDownloadWithoutWifiOrAnImageAndNoWindowWhileClosed() throws Exception {
		AppEntry entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		((WifiManager) entry.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		CrossPromotion cp = new PopupPromotionWindow(entry);
		cp.getHttpBitmap("http://promo.example/ad/promotion.png");
		// With wifi off the URL is not fetched; the pieces come from the local image.
		MainLooper.run(1000);
		assertEquals(16, cp.xPromImages.size()); // local_prom cut 4 x 4

		((WifiManager) entry.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		cp.getHttpBitmap("http://promo.example/ad/apps.json"); // not an image
		// A real sleep lets the network reply arrive before the looper runs what it posted; a body
		// that is not an image leaves the pieces as they were.
		Thread.sleep(2000);
		MainLooper.run(100);
		assertEquals(16, cp.xPromImages.size());

		ViewGroup root = entry.findViewById(android.R.id.content);
		int children = root.getChildCount();
		// promotionOpen was never set on this window, so show adds nothing.
		cp.show();
		assertEquals(children, root.getChildCount());
	}
}
