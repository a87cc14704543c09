/*
 * Stand-in for the com.qq.e ad SDK's splash ad. Made, it loads; when its app id and position id are
 * both set it puts a plain view with the word "Ad" into the container a moment later and reports
 * onADPresent, else onNoAD.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {

	public SplashAD(final Activity activity, final ViewGroup container, final String appId, final String posId,
			final SplashADListener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (appId.isEmpty() || posId.isEmpty()) {
					listener.onNoAD(1);
					return;
				}
				TextView ad = new TextView(activity);
				ad.setText("Ad");
				ad.setTextSize(48);
				ad.setGravity(Gravity.CENTER);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
				container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				listener.onADPresent();
			}
		}, 500);
	}
}
