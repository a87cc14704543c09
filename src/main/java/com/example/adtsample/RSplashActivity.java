/*
 * Covers the activity content with a full-screen splash image on creation and, only when
 * AIRRuntimeChecker.check passes, hands this activity to the shared ad module and requests its ad
 * configuration. jumpWhenCanClick moves on to AppEntry immediately when the window has focus;
 * otherwise it sets waitingOnRestart so that the next onRestart makes the jump.
 */
package com.example.adtsample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasavia.BaBiLiFaShi.R;

import garbevik.ad.ADModule;
import garbevik.flash.mobile.AIRRuntimeChecker;

public class RSplashActivity extends Activity
{
	private ImageView splash;

	private static ViewGroup getRootView(Activity context)
	{
		return context.findViewById(android.R.id.content);
	}
	public boolean waitingOnRestart = false;

	// Handles the go or no go for jumping to the main activity. Jumps if
	// we're in focus or waiting on a restart. Otherwise, we wait till we
	// can jump (waitingOnRestart = true).
	//
	private void jumpWhenCanClick()
	{
		// From onRestart the flag is already true, so this branch always starts AppEntry there;
		// finish() drops this activity so Back does not return to it.
		if (hasWindowFocus() || waitingOnRestart)
		{
			Intent i = new Intent(this, AppEntry.class);
			startActivity(i);
			finish();
		}
		else
		{
			waitingOnRestart = true;
		}
	}

	public void addSplash()
	{
		splash = new ImageView(this);

		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);

		getRootView(this).addView(splash, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addSplash();

        // Without a passing check, the ad module is never given this context or asked for its
        // config.
        if (AIRRuntimeChecker.check(this)){
	        ADModule adModule = ADModule.adModule;
	        adModule.updateContext(this);
	        adModule.requestADConfig();
        }
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		if (waitingOnRestart)
		{
			jumpWhenCanClick();
		}
	}

	public void removeSplash()
	{
		getRootView(this).removeView(splash);
	}
}
