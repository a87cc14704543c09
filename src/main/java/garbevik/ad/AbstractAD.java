/*
 * Gives ad providers a base: subclasses supply the banner and interstitial, and this class fetches
 * the remote ad config and runs a one-shot interstitial timer. requestADConfig reads manifest
 * meta-data, checks connectivity, then calls sendRequest. Every outcome clears the asking flag and
 * either calls adError or passes each result entry to adRespond. handler and adRunner are shared
 * by scheduleAd, cancelSchedule and the runner itself, which clears them when it fires.
 */
package garbevik.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.example.adtsample.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.drasavia.BaBiLiFaShi.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAD extends ActivityProxy implements ADEventListener  {

	private Handler handler;
	private Runnable adRunner;
	/**
	 * True while a config request is in flight, so overlapping calls to requestADConfig are
	 * ignored.
	 */
	private boolean asking;
	/**
	 * Sticky: once any entry sets it, later responses never clear it.
	 */
	private boolean _ingameAD = false;

	private void sendRequest() {
		// The query carries the managed id, the OS, a fixed locale and the app version name, with
		// a 10 second timeout.
		String url = String
				.format("http://promo.example/ad/get-app-sspad.php?i=%s&o=%s&l=%s&v=%s",
						getString(R.string.managed_id), "Android", "zh-CN",
						getVersionName());

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				asking = false;
				adError();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject ret) {
				asking = false;
				try {
					// A nonzero errorCode reports an error and reads no entries. A missing key
					// throws JSONException, which is handled below.
					if (ret.getInt("errorCode") != 0)
						adError();
					else {
						JSONArray data = ret.getJSONArray("result");

						String ads_name;
						String ads_show;

						// An aspect value of "1" selects the "portrait" key, and any other value
						// selects "landscape". For example, with aspect "1", an entry
						// {"portrait":"showAD"} turns in-game ads on, and an entry without that
						// key leaves them as they were.
						ads_name = getContext().getString(R.string.aspect).equals("1") ? "portrait" : "landscape";

						for (int i = 0; i < data.length(); i++) {
							JSONObject json = data.getJSONObject(i);
							// Every entry reaches adRespond, whether or not it has the orientation
							// key.
							adRespond(json);

							if (json.has(ads_name)) {
								ads_show = json.getString(ads_name);
								_ingameAD = _ingameAD || ads_show.equals("showAD");
							}
						}
					}
				} catch (JSONException e) {
					adError();
					e.printStackTrace();
				}
			}
		});
	}

	public void adClosed() {

	}

	public abstract void addBanner();

	protected void cancelSchedule() {
		if (handler != null) {
			// Nulling the handler makes the next scheduleAd build a fresh handler and runnable.
			handler.removeCallbacks(adRunner);
			handler = null;
		}
	}

	public void destory() {

	}

	/**
	 * A value of 0 means scheduleAd() with no argument schedules nothing unless a subclass
	 * overrides this.
	 */
	protected int getDefaultPopupTime() {
		return 0;
	}

	public abstract boolean hasBanner();

	public boolean hasIngameAD() {
		return _ingameAD;
	}

	public abstract boolean hasInterstitial();

	public boolean hasInterstitialOnQuit() {
		return false;
	}

	public boolean hasInterstitialOnStart() {
		return false;
	};

	public boolean hasPush() {
		return false;
	}

	public abstract boolean hasSplash();

	public abstract boolean isIntersitialReady();

	public abstract void loadIntersitial();

	public void requestADConfig() {
		if (!asking) {
			asking = true;
			PackageManager pm = getContext().getPackageManager();

			try {
				ApplicationInfo ai = pm.getApplicationInfo(getContext()
						.getPackageName(), PackageManager.GET_META_DATA);
				// The Constant fields are set only when the app's manifest has meta-data. A
				// missing class is logged and the request still goes ahead.
				if (ai != null && ai.metaData != null) {
					Constant.nextClass = Class
							.forName("com.example.adtsample.AppEntry");
					Constant.mi_id = getString(R.string.mi_id);
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			ConnectivityManager cmanager = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobile = cmanager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cmanager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// devices without a radio of a given type report null for it
			if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						asking = false;
						adError();
					}
				}, 3000);
			} else {
				sendRequest();
			}
		}
	}

	protected void scheduleAd() {
		scheduleAd(getDefaultPopupTime());
	}

	/**
	 * Does nothing when there is no interstitial or the delay is 0. A new call removes any pending
	 * run, so only the latest delay counts. For example, scheduleAd(15) followed by scheduleAd(5)
	 * shows the ad 5 seconds after the second call.
	 */
	protected void scheduleAd(int timeInSecond) {
		if (hasInterstitial() && timeInSecond != 0) {
			if (handler != null)
				handler.removeCallbacks(adRunner);

			if (handler == null) {
				handler = new Handler();
				adRunner = new Runnable() {
					@Override
					public void run() {
						// State is cleared before showing, so a show that schedules again starts
						// fresh.
						adRunner = null;
						handler = null;
						showIntersitial();
					}
				};
			}

			// The delay is converted from seconds to milliseconds: 15 becomes 15000.
			handler.postDelayed(adRunner, timeInSecond * 1000);
		}
	}

	public abstract void showIntersitial();

	public void showPush() {
	}

}
