/*
 * Calls the extension's functions by name as the game does, through FRERuntime, on an AppEntry
 * whose ad module and promotion were set up from the PromoServer config. Results are compared as
 * strings, ints or null, and side effects are read from dialogs, toasts, started intents, the
 * content view and external storage.
 */
package pub.ane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRERuntime;
import com.example.adtsample.AppEntry;
import com.example.adtsample.SimpleSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import garbevik.MainLooper;
import garbevik.ad.ADModule;
import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PublisherExtContextTest {

	private AppEntry entry;
	private FREContext game;

	@Before
	public void setUp() throws Exception {
		// A splash runs first so the module is built from the config; AppEntry is created only
		// once hasIngameAD reports it, and the extension is loaded after promotionOpen is set,
		// since later tests depend on both.
		ADModule.adModule = null;
		PromoServer.start();
		Robolectric.buildActivity(SimpleSplash.class).setup();
		MainLooper.until(() -> ADModule.adModule.hasIngameAD()); // the config has come
		entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		MainLooper.until(() -> entry.cp.promotionOpen);
		game = FRERuntime.load("pub.ane.PublisherExtension", entry);
		// init is called once here, before any test calls other functions.
		FRERuntime.call(game, "init");
	}

	private String call(String function, Object... args) {
		// A void function gives a null FREObject, which this returns as null.
		FREObject result = FRERuntime.call(game, function, args);
		return result == null ? null : result.toString();
	}

	private static AlertDialog shownAd() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest != null && latest.isShowing() ? latest : null;
	}

	@Test
	public void initTakesTheModuleAndRemovesTheSplash() {
		// init leaves adCount at 3 and no ImageView in the root, so the splash is gone.
		assertEquals(3, ((PublisherExtContext) game).adCount);
		ViewGroup root = entry.findViewById(android.R.id.content);
		for (int i = 0; i < root.getChildCount(); i++)
			assertFalse(root.getChildAt(i) instanceof ImageView);
	}

	@Test
	public void settingsAreAnswered() {
		assertEquals("800,480", call("getDeminsion"));
		assertEquals("0", call("getMode2"));
		assertEquals(1, FRERuntime.call(game, "getSound").getAsInt());
		assertEquals(1, FRERuntime.call(game, "hasNwtWork").getAsInt());
		assertEquals("1", call("hCondition", "_button")); // protofolio girlg
		assertEquals("1", call("hCondition", "_particles"));
		assertEquals("0", call("hCondition", "hideStarlingMoreBtn"));
		// traceA is void, so its call returns null.
		assertNull(call("traceA", "from the game"));
	}

	@Test
	public void adsAreAttemptedEveryFourthCallAndShownWhenReady() {
		// Calls 1 to 3 do nothing; the 4th loads an ad, 5 to 7 show nothing and the 8th shows it,
		// so only every fourth call acts.
		for (int i = 0; i < 3; i++)
			call("showADByTimes");
		MainLooper.run(600);
		assertFalse(ADModule.adModule.isIntersitialReady());
		call("showADByTimes"); // loads
		MainLooper.run(600);
		assertTrue(ADModule.adModule.isIntersitialReady());

		for (int i = 0; i < 3; i++)
			call("showADByTimes");
		assertNull(shownAd());
		call("showADByTimes"); // shows
		assertNotNull(shownAd());
	}

	@Test
	public void showADShowsAReadyAdOrLoadsOne() {
		call("showIngameAD"); // the landscape key says showAD: loads one
		assertNull(shownAd());
		// 600 ms of looper time is enough for the load, so the second call finds one ready and
		// shows it.
		MainLooper.run(600);
		call("showIngameAD");
		assertNotNull(shownAd());
	}

	@Test
	public void showPromotionAddsTheWindowOrOpensMoreGames() {
		ViewGroup root = entry.findViewById(android.R.id.content);
		int children = root.getChildCount();
		call("showPromotion");
		assertEquals(children + 1, root.getChildCount());

		// With the promotion closed, the same call opens the more-games URL instead.
		entry.cp.promotionOpen = false;
		call("showPromotion");
		Intent more = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("http://promo.example/more", more.getData().toString());
	}

	@Test
	public void filesAreWrittenAndTheGameNeedsItsSign() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 4 by 4 JPEG is enough content for saveImage to write.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		call("saveImage", jpeg.toByteArray());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "garbevik").listFiles();
		assertEquals(1, saved.length);
		// The file name is ZIMG_ followed by fourteen digits and a 0, with the .jpg extension.
		assertTrue(saved[0].getName().matches("ZIMG_\\d{14}0\\.jpg"));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

		File share = new File(Environment.getExternalStorageDirectory(), "droid4xShare");
		share.mkdirs();
		byte[] bytes = { 1, 2, 3 };
		call("saveFile", "game.swf", bytes);
		// Though the name passed is game.swf, the bytes are expected in xxxxx.swf, and only once
		// external storage reports mounted.
		assertFalse(new File(share, "xxxxx.swf").exists()); // storage not mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call("saveFile", "game.swf", bytes);
		assertArrayEquals(bytes, Files.readAllBytes(new File(share, "xxxxx.swf").toPath()));

		// loadGame returns nothing to the game.
		assertNull(call("loadGame", bytes));
	}
}
