/*
 * Checks how ADProvider reads a BAIDU config and the ads it drives: which ids it keeps, whether a
 * splash ad or AppEntry follows, and on AppEntry the bottom banner and the timing of interstitial
 * dialogs. Looper time is run in steps that bracket each expected delay.
 */
package garbevik.ad.spi.gdt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adtsample.AppEntry;
import com.example.adtsample.SimpleSplash;
import com.qq.e.ads.banner.BannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import garbevik.MainLooper;
import garbevik.ad.ADModule;
import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ADProviderTest {

	/**
	 * Builds a config with adtype BAIDU, the given app, popup, banner and splash ids, and
	 * popuptime 0.
	 */
	private static JSONObject baidu(String appID, String popup, String banner, String splash) throws Exception {
		return new JSONObject().put("adtype", "BAIDU").put("qqappid", appID).put("qqpopup", popup)
				.put("qqbannerKey", banner).put("qqsplash", splash).put("popuptime", "0");
	}

	@Test
	public void onlyBaiduTakesIdsLongEnoughAndAsksForASplashAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup root = activity.findViewById(android.R.id.content);
		ADProvider provider = new ADProvider();
		provider.setContext(activity);

		provider.adRespond(new JSONObject().put("adtype", "OTHER"));
		MainLooper.run(1000);
		// A non-BAIDU adtype starts nothing within a second.
		assertNull(shadowOf(activity).getNextStartedActivity());

		provider.adRespond(baidu("1", "123456", "1234567", ""));
		// Ids too short are dropped: app id 1 and popup 123456 (six digits) become empty, while
		// banner 1234567 (seven digits) is kept.
		assertEquals("", provider.qqAppID);
		assertEquals("", provider.qqPopup);
		assertEquals("1234567", provider.qqBanner);
		MainLooper.run(600); // no splash ad without ids: on to AppEntry
		assertEquals(AppEntry.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		provider.adRespond(baidu("12", "1234567", "1", "7654321"));
		assertEquals("12", provider.qqAppID);
		// A two-digit app id is kept, and the one-digit banner leaves the earlier 1234567 in
		// place.
		assertEquals("1234567", provider.qqBanner);
		MainLooper.run(600);
		// With a splash id the provider puts a TextView as the root's first child.
		assertTrue(root.getChildAt(0) instanceof TextView);

		provider.loadIntersitial(); // not an AppEntryBase: nothing is requested
		MainLooper.run(1000);
		assertFalse(provider.isIntersitialReady());

		provider.adRespond(baidu("12", "1234567", "1", "7654321").put("popuptime", "")); // no number: no popups
		assertEquals(0, provider.popuptime);
	}

	private static AlertDialog shownAd(AlertDialog before) {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the latest dialog only if it is showing and is not before, so each step can tell
		// a newly shown ad from one already seen.
		return latest != null && latest != before && latest.isShowing() ? latest : null;
	}

	@Test
	public void appEntryGetsTheBannerAndScheduledInterstitials() throws Exception {
		ADModule.adModule = null;
		PromoServer.start();
		SimpleSplash splash = Robolectric.buildActivity(SimpleSplash.class).setup().get();
		MainLooper.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		AppEntry entry = Robolectric.buildActivity(AppEntry.class).setup().get();

		MainLooper.run(600);
		ViewGroup root = entry.findViewById(android.R.id.content);
		// The banner is the first child of the root's last child and is aligned to the parent's
		// bottom.
		BannerView banner = (BannerView) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		ADModule.show(entry); // none ready: loads one and shows it in 15 s
		// 14000 ms shows nothing and 1100 more does, placing the show between 14 and 15.1 s.
		MainLooper.run(14000);
		assertNull(shownAd(null));
		MainLooper.run(1100);
		AlertDialog first = shownAd(null);
		assertNotNull(first);

		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // reloads, shown after popuptime (60 s)
		// The same bracketing for the reload: nothing at 59 s, a new dialog by 60.1 s.
		MainLooper.run(59000);
		assertNull(shownAd(first));
		MainLooper.run(1100);
		AlertDialog second = shownAd(first);
		assertNotNull(second);

		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainLooper.run(600);
		ADModule.show(entry); // loaded: shown at once
		assertNotNull(shownAd(second));
		assertSame(root, banner.getParent().getParent()); // refreshed every 30 s, still in place
	}
}
