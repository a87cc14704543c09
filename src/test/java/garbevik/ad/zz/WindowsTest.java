/*
 * Opens each promotion window on an AppEntry with its local images and checks it through the view
 * tree: how many images show, which URL a tap opens, which touch closes the window, and the
 * banner's size.
 */
package garbevik.ad.zz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.adtsample.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import garbevik.MainLooper;
import garbevik.ad.ADModule;
import garbevik.ad.CrossPromotion;
import garbevik.ad.spi.gdt.ADProvider;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

	private AppEntry entry;
	private ViewGroup root;

	@Before
	public void setUp() {
		ADModule.adModule = new ADModule(ADProvider.class);
		entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		root = entry.findViewById(android.R.id.content);
	}

	/** Shows the window with its local images; returns the window's view. */
	private ViewGroup open(CrossPromotion window) {
		// promotionOpen is forced true because show adds no window while it is false.
		window.promotionOpen = true;
		window.show();
		MainLooper.run(100);
		// The window is the view show just appended, so it is the root's last child.
		return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
	}

	/** One tap: press and release. */
	private static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void images(View view, List<ImageView> found) {
		// Collects every ImageView below view whose drawable is 64 px wide, so the count covers
		// only images of that size.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& ((ImageView) view).getDrawable().getIntrinsicWidth() == 64)
			found.add((ImageView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				images(((ViewGroup) view).getChildAt(i), found);
	}

	/** The one page that the tap opened. */
	private String opened() {
		String url = shadowOf(entry).getNextStartedActivity().getData().toString();
		// getNextStartedActivity consumes each intent, so the second null proves one tap opened
		// one page.
		assertNull(shadowOf(entry).getNextStartedActivity());
		return url;
	}

	@Test
	public void miStyleWindowShowsFourImagesAndClosesByItsButton() {
		ViewGroup window = open(new MiStyleWindow(entry));
		// The window's second child holds the grid at index 0 and the close control at index 1.
		GridView grid = (GridView) ((ViewGroup) window.getChildAt(1)).getChildAt(0);
		assertEquals(4, grid.getChildCount());
		// Clicking position 1 opens id=2: positions count from 0, ids from 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("http://promo.example/app?id=2&c=android", opened());

		touch(((ViewGroup) window.getChildAt(1)).getChildAt(1), 1, 1);
		assertNull(window.getParent());
	}

	@Test
	public void popupWindowsShowEightImagesAndCloseByTheUpperRight() {
		DisplayMetrics metrics = entry.getResources().getDisplayMetrics();
		for (CrossPromotion popup : new CrossPromotion[] { new PopupPromotionWindow(entry), new PopupVerticalWindow(entry) }) {
			ViewGroup window = open(popup);
			List<ImageView> found = new ArrayList<>();
			images(window, found);
			assertEquals(8, found.size());
			touch(found.get(0), 1, 1);
			assertEquals("http://promo.example/app?id=1&c=android", opened());
			touch(found.get(4), 1, 1);
			// The fifth image opens a URL of another form, /app/5, than the first's query id=1.
			assertEquals("http://promo.example/app/5?c=android", opened());

			// Only the touch at the screen's upper right corner detaches the window; both points
			// come from the display metrics.
			touch(window.getChildAt(1), 1, metrics.heightPixels - 1); // lower left: stays
			assertSame(root, window.getParent());
			touch(window.getChildAt(1), metrics.widthPixels - 1, 1);
			assertNull(window.getParent());
		}
	}

	@Test
	public void eachWindowsBannerShowsOneImageInTheMaskFrameAndOpensAUrl() {
		for (CrossPromotion window : new CrossPromotion[] { new MiStyleWindow(entry), new PopupPromotionWindow(entry),
				new PopupVerticalWindow(entry) }) {
			for (int i = 0; i < 12; i++) { // a random piece each time: 16 local pieces, 8 URLs
				window.showBanner();
				MainLooper.run(100);
				MaskedView banner = (MaskedView) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
				// Each banner is measured at 96 by 96 px, whatever the window type.
				assertEquals(96, banner.getMeasuredWidth());
				assertEquals(96, banner.getMeasuredHeight());
				touch(banner, 1, 1);
				assertTrue(opened().startsWith("http://promo.example/app"));
			}
		}
	}
}
