/*
 * Builds a cross-promotion overlay from the shared image list and URL array. The banner form is
 * one masked image picked at random. The full form stacks a touch-blocking modal background, a
 * two-by-two grid of the first four images and a close button that removes the whole overlay.
 * Tapping an image opens its URL, passed through appendChannel, with an ACTION_VIEW intent.
 * Margins and button size use scaleFactor, which stays 1 until setContext receives an Activity.
 */
package garbevik.ad.zz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasavia.BaBiLiFaShi.R;

import garbevik.ad.CrossPromotion;
import garbevik.ad.SquareLayout;

public class MiStyleWindow extends CrossPromotion {
    public MiStyleWindow(Context context) {
        super(context);
    }

    /**
     * The longer screen side divided by 2048, so a 1920x1080 screen gives 0.9375.
     */
    private float scaleFactor = 1;
    /**
     * Created in addGrid and used by addCloseButton, so the grid must be built first.
     */
    private RelativeLayout gridContainer;
    private GridView grid;

    @Override
    protected ViewGroup createBannerContent() {
        ViewGroup bannerHolder = new RelativeLayout(getContext());
        MaskedView v = new MaskedView(getContext());

        // The index is below the count of both images and URLs (16 local pieces, 8 URLs).
        // xPromImages must not be empty, because with size 0 the index is 0 and get fails.
        final int index = (int) (Math.random() * Math.min(xPromImages.size(), xPromURLs.length));
        v.setResourseBitmap(xPromImages.get(index));
        bannerHolder.addView(v);
        // This position is in raw pixels and does not use scaleFactor.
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
        final ViewGroup container = new RelativeLayout(getContext());
        // The order matters: the background is added first so it lies beneath, and addGrid must
        // run before addCloseButton because the button goes into gridContainer.
        addXPromotionBg(container);
        addGrid(container);
        addCloseButton(container);

        return container;
    }

    private void addCloseButton(final ViewGroup container) {
        // close button
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative margins push the button past the grid's top-right corner by 30 scaled
        // pixels, for example -28 at a scale of 0.9375.
        closeParams.leftMargin = (int) (-1.0f * scaleFactor * 30);
        closeParams.rightMargin = (int) (-1.0f * scaleFactor * 30);
        closeParams.topMargin = (int) (-1.0f * scaleFactor * 30);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView close = new ImageView(getContext());
        close.setImageResource(R.drawable.close_normal);
        close.setScaleX(0.8f * scaleFactor);
        close.setScaleY(0.8f * scaleFactor);
        // The button sits in gridContainer, so it aligns to the grid's corner rather than the
        // screen's.
        this.gridContainer.addView(close, closeParams);
        close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch event, a press included, removes the whole overlay from the root view.
                MiStyleWindow.this.getRootView().removeView(container);
                return true;
            }
        });
    }

    private void addGrid(final ViewGroup container) {
        gridContainer = new RelativeLayout(getContext());
        grid = new GridView(getContext());
        // Two columns and a count of 4 make a two-by-two grid.
        grid.setNumColumns(2);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is fixed, so xPromImages and xPromURLs need at least four entries
                // each.
                return 4;
            }

            @Override
            public Object getItem(int position) {
                return xPromImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                SquareLayout rootLayout;
                // A recycled cell already holds its ImageView as child 0, so only its bitmap is
                // replaced.
                if (convertView == null) {
                    rootLayout = new SquareLayout(getContext());
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                    rootLayout.addView(imageView);
                } else {
                    rootLayout = (SquareLayout) convertView;
                    imageView = (ImageView) rootLayout.getChildAt(0);
                }
                imageView.setImageBitmap(xPromImages.get(position));
                return rootLayout;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                Uri uri = Uri.parse(appendChannel(xPromURLs[position]));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The margin widens as the screen gets wider than it is tall. At 1920x1080 it is 60 +
        // (2304 - 1080) / 2 = 672, then 630 at a scale of 0.9375. At 1080x1920 the formula gives
        // -252, so the floor of 30 applies.
        int extraMargin = (int) Math.max(30, 60 + ((metrics.widthPixels * 1.2 - metrics.heightPixels) / 2));
        gridParams.leftMargin = (int) (extraMargin * scaleFactor);
        gridParams.rightMargin = (int) (extraMargin * scaleFactor);
        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gridParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The grid is added without params; gridParams place and center gridContainer inside the
        // overlay.
        this.gridContainer.addView(grid);
        container.addView(gridContainer, gridParams);
    }

    private ViewGroup addXPromotionBg(final ViewGroup container) {
        // xprom background
        RelativeLayout.LayoutParams blackBgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView blackBg = new ImageView(getContext());
        blackBg.setImageResource(R.drawable.modal);
        blackBg.setScaleType(ImageView.ScaleType.FIT_XY);
        blackBg.setLayoutParams(blackBgParams);
        container.addView(blackBg);
        // Returning true swallows every touch on the backdrop, so views under the overlay get
        // none.
        blackBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        return container;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        if (context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // scaleFactor is updated only for an Activity context; any other context leaves the
            // previous value.
            scaleFactor = Math.max(metrics.heightPixels, metrics.widthPixels) / 2048f;
        }
    }
}
