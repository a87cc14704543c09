/*
 * Initialises the ad module with this activity before anything else, then adds a full-screen
 * splash image over the content frame. The image stays until removeSplash is called or the
 * activity is destroyed. Back and Home key presses are consumed while the activity is shown.
 */
package com.example.adtsample;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasavia.BaBiLiFaShi.R;

import garbevik.ad.ADModule;

public class SimpleSplash extends Activity
{
	private ImageView splash;

	private static ViewGroup getRootView(Activity context)
	{
		return context.findViewById(android.R.id.content);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 ADModule.init(this);

		 splash = new ImageView(this);
		 splash.setImageResource(R.drawable.splash);
		 splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 getRootView(this).addView(splash, new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	 }

	@Override
	public void onDestroy()
	{
		// Removal is skipped when the image is already detached, for example after removeSplash;
		// clearing the field afterwards drops the activity's reference to the view.
		if (splash.getParent() != null) removeSplash();
		splash = null;

		super.onDestroy();
	}

	// disable backkey & homekey
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) return true;

		return super.onKeyDown(keyCode, event);
	}

	public void removeSplash()
	{
		getRootView(this).removeView(splash);
	}
}
