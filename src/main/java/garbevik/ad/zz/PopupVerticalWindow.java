/*
 * Shows a cross-promotion popup and a banner. The popup is a full-screen dimmed backdrop with a
 * centred promotion image, and a centred grid of eight icons sits on top of it; each icon is tied
 * to the URL at the same index. The banner shows one randomly chosen image and opens that image's
 * URL when tapped. Margins and icon sizes use scaleFactor, which setContext derives from the
 * longest display side; until setContext runs with an Activity, scaleFactor stays 1.0.
 */
package garbevik.ad.zz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasavia.BaBiLiFaShi.R;

public class PopupVerticalWindow extends GridLayoutWindow {
	
	/** scale of the x promotion relative to a 2048 pixel screen **/
	private float scaleFactor = 1.0f;
	
	public PopupVerticalWindow(Context context) {
		super(context);
	}
	
	/**
	 * Adds two views to the container and returns that same container: the modal image stretched
	 * to fill it, and the promotion image centred with side margins. Touch positions on the
	 * promotion image are compared with half the display size to decide whether the popup closes.
	 */
	private RelativeLayout addXPromotionBg(final RelativeLayout container) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView blackBg = new ImageView(this.getContext());
		blackBg.setImageResource(R.drawable.modal);
		blackBg.setScaleType(ImageView.ScaleType.FIT_XY);
		blackBg.setLayoutParams(layoutParams);
		
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Side margins scale with the screen: with scaleFactor 0.9375, 50 * 0.9375 gives 46 pixels
		// on each side.
		layoutParams.leftMargin = (int) (50 * scaleFactor);
		layoutParams.rightMargin = (int) (50 * scaleFactor);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView xprom = new ImageView(this.getContext());
		xprom.setImageResource(R.drawable.xpromv);
		xprom.setScaleType(ImageView.ScaleType.FIT_CENTER);
		xprom.setLayoutParams(layoutParams);
		xprom.getWidth();
		xprom.getHeight();
		// The backdrop is added first so that it is drawn beneath the promotion image.
		container.addView(blackBg);
		container.addView(xprom);
		
		
		xprom.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				
		        DisplayMetrics metrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// a touch in the upper right quarter closes the promotion
				if (x > metrics.widthPixels/2 && y < metrics.heightPixels/2) {
					// Removing the whole container takes the backdrop, image and icon grid off the
					// root view together.
					getRootView().removeView(container);
				}
				
				// Every touch is consumed, whether or not it closes the popup.
				return true;
			}
			
			});
		
		// Returning true consumes every touch on the backdrop, so taps outside the image do
		// nothing and do not reach views beneath it.
		blackBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		return container;

	}
	
	@Override
	protected ViewGroup createBannerContent() {
		final ViewGroup layout = new RelativeLayout(getContext());
		MaskedView v = new MaskedView(this.getContext());
		// Math.random() is below 1, so the index stays below the count of both images and URLs; an
		// empty image list fails on get. The same index picks the matching URL.
		final int index = (int) (Math.random() * Math.min(xPromImages.size(), xPromURLs.length));
		v.setResourseBitmap(xPromImages.get(index));
		layout.addView(v);
		// These banner offsets are fixed pixel values and are not multiplied by scaleFactor.
		layout.setX(20);
		layout.setY(130.2f);
		

		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// a tap opens the page once, on release
				if (event.getAction() != MotionEvent.ACTION_UP)
					return true;
				Uri uri = Uri.parse(appendChannel(xPromURLs[index]));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
				return true;
			}
			
			});
		
		return layout;
	}

	@Override
	protected ViewGroup createContent() {
		// The backdrop and promotion image form the base layer, and the icon grid is added over
		// them at the end.
		RelativeLayout layout = addXPromotionBg(new RelativeLayout(getContext()));

		
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
		// For a 1080x1920 portrait display with scaleFactor 0.9375: (1920 - 225) / 4 = 423, below
		// the width's (1080 - 225) / 2 = 427, then 423 * 0.94 gives 397 pixels per icon. In
		// landscape the shorter side is used: (1080 - 225) / 4 = 213, which becomes 200.
		int rows = 4;
		int columns = 2;
		int iconLength = ViewGroup.LayoutParams.WRAP_CONTENT;
		// In portrait, 240 * scaleFactor pixels are reserved on each axis, and the smaller
		// per-cell size is chosen so that 4 rows fit the long side and 2 columns fit the short
		// side.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			iconLength = Math.min(
					(Math.max(metrics.widthPixels, metrics.heightPixels) - (int) (240 * scaleFactor))  / rows, 
					(Math.min(metrics.widthPixels, metrics.heightPixels) - (int) (240 * scaleFactor)) / columns
					);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			iconLength = 
					 (Math.min(metrics.widthPixels, metrics.heightPixels) - (int) (240 * scaleFactor)) / 4;
		}
		// If the orientation is neither portrait nor landscape, WRAP_CONTENT (-2) scales to -1,
		// which layout params read as MATCH_PARENT.
		iconLength = (int) (iconLength * 0.94);
		
		
		
		
		LinearLayout gridLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridLayoutParams.topMargin = (int) (10 * scaleFactor);
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		
		// the grid always holds eight icons
		rows = (int) Math.ceil(8 / (double)columns);
		
		// A single params object is shared by every icon, so all icons are squares of iconLength.
		// With scaleFactor 0.9375, the left margin is 15 * 0.9375, which gives 14 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconLength, iconLength);
		params.leftMargin = (int) (15 * scaleFactor);
		for (int i = 0; i < rows; i++) {
			final LinearLayout linearLayout = new LinearLayout(getContext());
			gridLayout.addView(linearLayout, gridLayoutParams);
			
			for (int j = 0; j < columns; j++) {

				final ImageView v = new ImageView(this.getContext());
				// Across rows 0 to 3 and columns 0 to 1, i*columns + j runs from 0 to 7. Both
				// xPromImages and xPromURLs therefore need at least eight entries, or get or the
				// array access throws.
				v.setImageBitmap(xPromImages.get(i*columns + j));
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				v.setLayoutParams(params);
				addTouchEvent(v, xPromURLs[i*columns + j]);
				linearLayout.addView(v, params);	
			}
		}
		
		RelativeLayout.LayoutParams framelayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		framelayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		framelayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The grid is added last, so it is centred and drawn above the promotion image.
		layout.addView(gridLayout, framelayoutParams);

		return layout;
	}
	
	@Override
	public void setContext(Context context) {
		super.setContext(context);
        if (context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// For a 1080x1920 display, 1920 / 2048.0 gives 0.9375. A context that is not an
			// Activity leaves scaleFactor unchanged.
			scaleFactor = Math.max(metrics.heightPixels, metrics.widthPixels) / 2048.0f;
        }
	}

}
