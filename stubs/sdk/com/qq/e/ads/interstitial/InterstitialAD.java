/*
 * Stand-in for the com.qq.e ad SDK's interstitial. It fills when its app id and position id are
 * both set, answering on the main looper a moment later; shown, it is a dialog whose Close button
 * reports onADClosed.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

	private final String appId;
	private final String posId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.appId = appId;
		this.posId = posId;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (appId.isEmpty() || posId.isEmpty())
					listener.onNoAD(1);
				else
					listener.onADReceive();
			}
		}, 500);
	}

	public void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("Ad")
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onADClosed();
					}
				})
				.show();
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}
