/*
 * Checks the launch counting that AppEntry reports: each launch is counted in the analysis
 * preferences and sent to PromoServer under app 1058, and the stored count is cleared only once a
 * send succeeds.
 */
package garbevik.flash.mobile;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.example.adtsample.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import garbevik.MainLooper;
import garbevik.ad.ADModule;
import garbevik.ad.spi.gdt.ADProvider;
import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class AppEntryBaseTest {

	private SharedPreferences analysis;

	@Before
	public void setUp() throws Exception {
		ADModule.adModule = new ADModule(ADProvider.class);
		PromoServer.start();
	}

	/** Launches the game screen and waits for its analytics post to end; returns the launches the service took. */
	private int launch(String outcome) throws InterruptedException {
		// Launch totals and the log count are read before the launch, so the difference belongs to
		// this launch alone.
		int before = PromoServer.launches.getOrDefault("1058", 0);
		long ended = count(outcome);
		AppEntry entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		analysis = entry.getSharedPreferences("analysis", 0);
		MainLooper.until(() -> count(outcome) > ended);
		return PromoServer.launches.getOrDefault("1058", 0) - before;
	}

	private static long count(String outcome) {
		// Counts CustomApp log lines ending with the outcome text; waiting for it to grow means
		// this launch's send has finished.
		return ShadowLog.getLogsForTag("CustomApp").stream().filter(log -> log.msg.endsWith(outcome)).count();
	}

	private void assertKept(String newUser, long cachePlayTimes) {
		// The defaults true and 1 are what an unwritten preference reads as.
		assertEquals(newUser, analysis.getString("newUser", "true"));
		assertEquals(cachePlayTimes, analysis.getLong("cachePlayTimes", 1));
	}

	@Test
	public void launchesAreClearedOnlyOnceTheServiceTakesThem() throws Exception {
		assertEquals(1, launch("sent succesfully")); // a new user
		assertKept("false", 0);
		assertEquals(1, launch("sent succesfully"));

		PromoServer.stop();
		launch("sent failed");
		launch("sent failed");
		assertKept("false", 2);
		PromoServer.start();
		// After two failed launches kept 2, this send carries those 2 plus its own: 3.
		assertEquals(3, launch("sent succesfully"));
		assertKept("false", 0);
	}

	@Test
	public void aNewUserKeepsReportingOneUntilTheServiceTakesIt() throws Exception {
		PromoServer.stop();
		launch("sent failed");
		launch("sent failed");
		assertKept("true", 1);
	}
}
