/* Stand-in for the com.qq.e ad SDK: what an interstitial reports. */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();

	public abstract void onADClosed();
}
