/*
 * Shows cross-promotion tiles, cut from one image sheet, each opening a link. The constructor
 * splits a bundled sheet 4 by 4 and loads eight local links. requestConfig fetches a remote config
 * that replaces the links and, on Wi-Fi, downloads a sheet that is split 4 by 2. splitImage marks
 * the pieces ready and shows a banner that was requested earlier, while showBanner records the
 * request, so a banner asked for too early appears once pieces exist. Subclasses build the views,
 * and addTouchEvent opens a link with the channel parameter appended.
 */
package garbevik.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.drasavia.BaBiLiFaShi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CrossPromotion extends ActivityProxy {

	private Bitmap bitmap;
	/**
	 * Set by requestConfig. It gates show and enabled.
	 */
	public boolean promotionOpen = false;
	public boolean promotionShown = false;
	/**
	 * Becomes true after the first split. showBanner waits for it.
	 */
	private boolean ready;
	/**
	 * Remembers a showBanner call, so splitImage can show the banner later.
	 */
	private boolean toShowBanner;
	public List<Bitmap> xPromImages;
	public String imageURL = null;
	/**
	 * The constructor fills eight local links. A remote config replaces the array with one of its
	 * own length.
	 */
	public String[] xPromURLs;
	private ViewGroup banner;

	public CrossPromotion(Context ctx) {
		// The context must be set first, because setupLocalPromtion reads resources through it.
		setContext(ctx);
		setupLocalPromtion();
	}

	private boolean isWifiEnabled() {
		// Checks only that the Wi-Fi radio is enabled, not that it is connected. Returns false
		// when the service is unavailable.
		WifiManager manager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		return manager == null ? false : (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}

	private void setupLocalPromtion() {
		Bitmap localBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.local_prom);
		xPromImages = splitImage(localBitmap, 4, 4);

		xPromURLs = new String[8];
		xPromURLs[0] = getString(R.string.local_prom1);
		xPromURLs[1] = getString(R.string.local_prom2);
		xPromURLs[2] = getString(R.string.local_prom3);
		xPromURLs[3] = getString(R.string.local_prom4);

		xPromURLs[4] = getString(R.string.local_prom5);
		xPromURLs[5] = getString(R.string.local_prom6);
		xPromURLs[6] = getString(R.string.local_prom7);
		xPromURLs[7] = getString(R.string.local_prom8);
	}

	/**
	 * Pieces are stored in row-major order. Integer division drops leftover pixels at the right
	 * and bottom edges. For example, a 400x200 sheet split 4 by 2 gives 100x100 pieces, and piece
	 * 5 has xValue 1 and yValue 1, so it starts at (100,100).
	 */
	private List<Bitmap> splitImage(Bitmap bitmap, int xPiece, int yPiece) {
		List<Bitmap> pieces = new LinkedList<Bitmap>();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int pieceWidth = width / xPiece;
		int pieceHeight = height / yPiece;

		int total = xPiece * yPiece;

		for (int i = 0; i < total; i++) {
			int xValue = i % xPiece;
			int yValue = i / xPiece;

			Bitmap newBit = Bitmap.createBitmap(bitmap, xValue * pieceWidth, yValue * pieceHeight, pieceWidth, pieceHeight);
			pieces.add(newBit);
		}

		this.ready = true;
		// a banner shown already is built again from these pieces
		xPromImages = pieces;

		// The banner is rebuilt only when the promotion is open and a banner was requested. During
		// construction promotionOpen is false, so nothing is shown then.
		if (enabled() && toShowBanner)
			showBanner();

		return pieces;
	}

	protected void addTouchEvent(ImageView icon, final String url) {
		icon.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// a tap opens the page once, on release
				if (event.getAction() != MotionEvent.ACTION_UP)
					return true;
				Uri uri = Uri.parse(appendChannel(url));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
				return true;
			}
		});
	}

	/**
	 * A url that already has "?" gets "&c=" plus the channel, and one without it gets "?c=" plus
	 * the channel.
	 */
	protected String appendChannel(String url) {
		String parameter_name = "?c=";

		if (url.indexOf("?") != -1)
			parameter_name = "&c=";

		return url + parameter_name + getString(R.string.xchannel);
	}

	protected abstract ViewGroup createBannerContent();

	protected abstract ViewGroup createContent();

	public boolean enabled() {
		getString(R.string.platform);
		// The result depends only on promotionOpen.
		return promotionOpen;
	}

	public void getHttpBitmap() {
		if (imageURL != null)
			getHttpBitmap(imageURL);
	}

	public void getHttpBitmap(final String url) {
		if (url == null)
			return;

		// Does nothing when Wi-Fi is off. Failures are ignored, so the current images stay.
		if (isWifiEnabled()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// The request uses the text from the first "http" onward, dropping anything before it.
			client.get(url.substring(url.indexOf("http")), new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					// The bitmap field also feeds saveBitmap.
					bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					// an answer that is no image keeps the images there are
					if (bitmap != null)
						xPromImages = splitImage(bitmap, 4, 2);
				}
			});
		}
	}

	public void requestConfig() {
		String mid = getString(R.string.managed_id);
		String url = String.format("http://promo.example/ad/get-ad-new158.php?i=%s&o=%s&l=%s&v=%s", mid, "Android", "zh-CN", getVersionName());

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				promotionOpen = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject ret) {
				try {
					if (ret.getInt("errorCode") == 0) {
						// The result is comma-separated: the first item is the image URL and the
						// rest are links. For example, "img,u1,u2" gives imageURL "img" and links
						// {u1,u2}. A nonzero errorCode leaves every field unchanged.
						String result_value = ret.getString("result");
						String[] data = result_value.split(",");

						imageURL = data[0];
						getHttpBitmap();
						// A one-item result gives an empty link array.
						String[] left = new String[data.length - 1];
						for (int i = 1; i < data.length; i++)
							left[i - 1] = data[i];

						xPromURLs = left;

						Log.i("CustomApp", "XProm loaded");
						promotionOpen = true;

						// The banner is shown 8 seconds after success, and showBanner still waits
						// until pieces are ready.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showBanner();
							}
						}, 8000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Writes the last downloaded bitmap as a JPEG at quality 90 to cache.jpg in the app's files
	 * directory, replacing any older file. A download must have set bitmap before this is called.
	 */
	public void saveBitmap() {
		File file = new File(getContext().getFilesDir(), "cache.jpg");

		if (file.exists())
			file.delete();

		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void show() {
		// The full-screen content is added only when the remote promotion is open.
		if (!promotionOpen)
			return;

		getRootView().addView(createContent(), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showBanner() {
		// Set even when not ready, so splitImage can show the banner later.
		this.toShowBanner = true;
		
		// An xicon value of "false" disables the banner. The old banner is removed before the new
		// one is added, so only one stays attached.
		if (this.ready && !getString(R.string.xicon).equals("false")) {
			getRootView().removeView(banner);
			getRootView().addView(banner = createBannerContent(), new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
