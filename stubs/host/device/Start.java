/*
 * The start: runs the app as a device would, under Robolectric (Android's stand-in), with the
 * promo/analytics stand-in serving, and plays the AIR runtime for the game extension once AppEntry
 * is up. Not a test: surefire runs it only when named (see the README):
 *   mvn -q test -Dtest=Start -Dcalls='init getDeminsion "hCondition _button" showADByTimes'
 * It prints each step and saves a PNG of each screen under target/screens/.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FRERuntime;
import com.example.adtsample.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Start {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	private final File screens = new File("target/screens");
	private int shots;
	private AlertDialog dialog;
	private Toast toast;

	@Test
	public void start() throws Exception {
		PromoServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screens.mkdirs();
		show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (int i = 0; i < 1500 && !(top() instanceof AppEntry); i++)
			run(20);
		if (!(top() instanceof AppEntry))
			throw new IllegalStateException("AppEntry was not reached");
		run(10000);
		screen();

		System.out.println("[air] loading pub.ane.PublisherExtension");
		FREContext game = FRERuntime.load("pub.ane.PublisherExtension", top());
		Matcher call = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(System.getProperty("calls", ""));
		while (call.find()) {
			String[] words = (call.group(1) != null ? call.group(1) : call.group(2)).trim().split("\\s+");
			Object[] args = new Object[words.length - 1];
			for (int i = 1; i < words.length; i++) // a file's path is handed on as a byte array
				args[i - 1] = new File(words[i]).isFile() ? Files.readAllBytes(new File(words[i]).toPath()) : words[i];
			if (!game.getFunctions().containsKey(words[0])) {
				System.out.println("[air] the extension has no function " + words[0]);
				continue;
			}
			System.out.println("[air] " + String.join(" ", words) + " -> " + FRERuntime.call(game, words[0], args));
			run(1000);
			screen();
		}
	}

	private Activity top() {
		return running.isEmpty() ? null : running.get(running.size() - 1).get();
	}

	/** Starts an activity of the app as the activity manager would, and saves its first screen. */
	private void show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("[device] activity shown: " + type.getSimpleName());
		running.add(Robolectric.buildActivity(type, intent).setup());
		run(1500);
		screen();
	}

	/** Lets device time pass with real time, following what the app starts, finishes and shows. */
	private void run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
				if (controller.get().isFinishing()) {
					System.out.println("[device] activity finished: " + controller.get().getClass().getSimpleName());
					controller.pause().stop().destroy();
					running.remove(controller);
				}
			}
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("[device] dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
			}
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("[device] toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName()))
					show(intent);
				else
					System.out.println("[device] intent fired, not followed: " + intent.getAction() + " " + intent.getData());
			}
		}
	}

	private void screen() throws Exception {
		Activity activity = top();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[device] screen saved: " + file);
	}
}
