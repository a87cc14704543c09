/* Stand-in for the com.qq.e ad SDK: what a splash ad reports. */
package com.qq.e.ads.splash;

public interface SplashADListener {

	void onADDismissed();

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onNoAD(int errorCode);
}
