package garbevik.ad.zz;

import android.content.Context;

import garbevik.ad.CrossPromotion;

/** Base of the promotion windows that lay their images out in rows of their own. */
public abstract class GridLayoutWindow extends CrossPromotion {

	public GridLayoutWindow(Context context) {
		super(context);
	}
}
