package garbevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's main looper in tests: its clock, and the answers that the network posts to it. */
public final class MainLooper {

	/** Lets real and looper time pass together until the condition holds, for 10 s at most. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			run(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	public static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
