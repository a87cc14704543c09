package garbevik.ad;

import android.content.Context;
import android.widget.RelativeLayout;

/** A grid cell whose height always equals its width. */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
