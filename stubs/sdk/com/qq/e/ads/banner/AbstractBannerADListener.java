/* Stand-in for the com.qq.e ad SDK: what a banner reports. */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}
