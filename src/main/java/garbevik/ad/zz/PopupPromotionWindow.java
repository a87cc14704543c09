/*
 * Builds a cross-promotion overlay whose banner form matches MiStyleWindow's: one masked image
 * picked at random. The full form stacks a touch-blocking modal background, a large promotion
 * picture whose upper-right touches close the overlay, and two centered rows of four images linked
 * to the first eight URLs. Image size comes from the screen size and orientation, less a scaled
 * gap. Every size uses scaleFactor, which stays 1 until setContext receives an Activity.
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

public class PopupPromotionWindow extends GridLayoutWindow {
    private float scaleFactor = 1;

    public PopupPromotionWindow(Context context) {
        super(context);
    }
    private RelativeLayout addXPromotionBg(final RelativeLayout container) {
        // xprom background
        RelativeLayout.LayoutParams blackBgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView blackBg = new ImageView(getContext());
        blackBg.setImageResource(R.drawable.modal);
        blackBg.setScaleType(ImageView.ScaleType.FIT_XY);
        blackBg.setLayoutParams(blackBgParams);

        RelativeLayout.LayoutParams xpromParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The picture is inset by 40 scaled pixels on each side, for example 37 at a scale of
        // 0.9375.
        xpromParams.leftMargin = (int) (40 * scaleFactor);
        xpromParams.rightMargin = (int) (40 * scaleFactor);
        xpromParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        xpromParams.addRule(RelativeLayout.CENTER_VERTICAL);

        ImageView xprom = new ImageView(getContext());
        xprom.setImageResource(R.drawable.xprom);
        xprom.setScaleType(ImageView.ScaleType.FIT_CENTER);
        xprom.setLayoutParams(xpromParams);
        xprom.getWidth();
        xprom.getHeight();
        // The background is added first so it lies beneath the picture; createContent adds the
        // image rows above both.
        container.addView(blackBg);
        container.addView(xprom);
        // The picture returns true for every touch, so touches outside the closing area do nothing
        // else.
        xprom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // a touch in the upper right quarter closes the window
                if (x > metrics.widthPixels / 2 && y < metrics.heightPixels / 2) {
                    // Removing the container also removes the image rows that createContent added
                    // to it.
                    getRootView().removeView(container);
                }
                return true;
            }
        });
        blackBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        return container;
    }
    /**
     * This always returns false, so both rows are laid out horizontally.
     */
    private boolean isVertical() {
        return false;
    }
    @Override
    protected ViewGroup createBannerContent() {
        ViewGroup bannerHolder = new RelativeLayout(getContext());
        MaskedView v = new MaskedView(getContext());

        // The index is below the count of both images and URLs (16 local pieces, 8 URLs).
        // xPromImages must not be empty, because with size 0 the index is 0 and get fails.
        final int index = (int) (Math.random() * Math.min(xPromImages.size(), xPromURLs.length));
        v.setResourseBitmap(xPromImages.get(index));
        bannerHolder.addView(v);
        bannerHolder.setX(20f);
        bannerHolder.setY(130.2f);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap opens the page once, on release.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return true;
                Uri uri = Uri.parse(appendChannel(xPromURLs[index]));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
                return true;
            }
        });
        return bannerHolder;
    }
    @Override
    protected ViewGroup createContent() {
        RelativeLayout container = new RelativeLayout(getContext());
        addXPromotionBg(container);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This space is subtracted before the side is split into four images, for example 240 ×
        // 0.9375 = 225.
        int gridSpace = (int) (240 * scaleFactor);

        int xPromSize = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // In landscape the longer side is used; min of a quarter and a half is the quarter, so
        // 1920 wide gives (1920 - 225) / 4 = 423. In portrait the shorter side is used: (1080 -
        // 225) / 4 = 213.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            xPromSize = Math.min(
                    (Math.max(metrics.widthPixels, metrics.heightPixels) - gridSpace) / 4,
                    (Math.max(metrics.widthPixels, metrics.heightPixels) - gridSpace) / 2);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            xPromSize = (Math.min(metrics.widthPixels, metrics.heightPixels) - gridSpace) / 4;
        }
        // A 6% reduction, so 423 becomes 397.
        xPromSize = (int) (xPromSize * 0.94);

        LinearLayout xPromImageFirstRowContainer = new LinearLayout(getContext());
        LinearLayout xPromImageSecondRowContainer = new LinearLayout(getContext());
        if (isVertical()) {
            xPromImageFirstRowContainer.setOrientation(LinearLayout.VERTICAL);
            xPromImageSecondRowContainer.setOrientation(LinearLayout.VERTICAL);
        } else {
            xPromImageFirstRowContainer.setOrientation(LinearLayout.HORIZONTAL);
            xPromImageSecondRowContainer.setOrientation(LinearLayout.HORIZONTAL);
        }

        // One params object is shared by all eight images, each with a left margin of 5 scaled
        // pixels.
        LinearLayout.LayoutParams xpromParams = new LinearLayout.LayoutParams(xPromSize, xPromSize);
        int space = (int) (5 * scaleFactor);
        xpromParams.leftMargin = space;
        // Images 0 to 3 fill the first row and 4 to 7 the second, so the image list and URL array
        // need at least eight entries each.
        for (int i = 0; i < 4; i++) {
            ImageView xprom = new ImageView(getContext());
            xprom.setImageBitmap(xPromImages.get(i));
            xprom.setScaleType(ImageView.ScaleType.FIT_XY);
            xprom.setLayoutParams(xpromParams);
            addTouchEvent(xprom, xPromURLs[i]);
            xPromImageFirstRowContainer.addView(xprom, xpromParams);
        }
        for (int i = 4; i < 8; i++) {
            ImageView xprom = new ImageView(getContext());
            xprom.setImageBitmap(xPromImages.get(i));
            xprom.setScaleType(ImageView.ScaleType.FIT_XY);
            xprom.setLayoutParams(xpromParams);
            addTouchEvent(xprom, xPromURLs[i]);
            xPromImageSecondRowContainer.addView(xprom, xpromParams);
        }
        RelativeLayout.LayoutParams wxpromParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wxpromParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        wxpromParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout xDoubleRowPromImageContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams wparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This top margin goes above each row, 20 scaled pixels, so the rows are spaced apart as
        // well as from the top.
        wparams.topMargin = (int) (20 * scaleFactor);
        xDoubleRowPromImageContainer.setOrientation(LinearLayout.VERTICAL);
        xDoubleRowPromImageContainer.addView(xPromImageFirstRowContainer, wparams);
        xDoubleRowPromImageContainer.addView(xPromImageSecondRowContainer, wparams);
        container.addView(xDoubleRowPromImageContainer, wxpromParams);
        return container;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        if (context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The longer screen side divided by 2048, for example 1920 / 2048 = 0.9375; other
            // contexts keep the previous value.
            scaleFactor = Math.max(metrics.heightPixels, metrics.widthPixels) / 2048f;
        }
    }
}
