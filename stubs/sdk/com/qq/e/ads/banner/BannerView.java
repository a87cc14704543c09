/*
 * Stand-in for the com.qq.e ad SDK's banner: a plain view with the word "Ad". It fills when its app
 * id and position id are both set, answering on the main looper a moment later, as the network
 * would, and fills again every refresh period while one is set.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class BannerView extends TextView {

	private final String appId;
	private final String posId;
	private AbstractBannerADListener listener;
	private int refresh;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
		setText("Ad");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		setPadding(40, 20, 40, 20);
	}

	public void setRefresh(int seconds) {
		refresh = seconds;
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (appId.isEmpty() || posId.isEmpty()) {
					listener.onNoAD(1);
				} else {
					listener.onADReceiv();
					if (refresh > 0)
						handler.postDelayed(this, refresh * 1000);
				}
			}
		}, 500);
	}
}
