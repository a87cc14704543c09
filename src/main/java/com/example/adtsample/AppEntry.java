/*
 * The game's screen. The splash image covers it until the game's init removes it; the ad module
 * works on this activity, shows its banner, and the cross promotion named by the settings asks for
 * its config. Each launch is reported to the analytics service.
 */
package com.example.adtsample;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasavia.BaBiLiFaShi.R;

import garbevik.ad.ADModule;
import garbevik.ad.CrossPromotion;
import garbevik.ad.zz.MiStyleWindow;
import garbevik.ad.zz.PopupPromotionWindow;
import garbevik.ad.zz.PopupVerticalWindow;
import garbevik.flash.mobile.AppEntryBase;

public class AppEntry extends AppEntryBase
{
	public ADModule adModule;
	public CrossPromotion cp;
	private ImageView splash;

	private ViewGroup getRootView()
	{
		return findViewById(android.R.id.content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		getRootView().addView(splash, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ADModule.init(this);
		adModule = ADModule.adModule;
		ADModule.banner(this);

		if ("mi".equals(getString(R.string.platform)))
			cp = new MiStyleWindow(this);
		else if ("1".equals(getString(R.string.aspect)))
			cp = new PopupVerticalWindow(this);
		else
			cp = new PopupPromotionWindow(this);
		cp.requestConfig();

		sendAnalysis();
	}

	public void removeSplash()
	{
		getRootView().removeView(splash);
	}
}
