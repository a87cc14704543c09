/*
 * Draws a supplied bitmap cut to the shape of a mask image, on top of a frame image. The
 * constructor decodes the frame and mask, and the view's size is fixed to the frame bitmap's size.
 * Nothing is drawn until setResourseBitmap or setResourseId supplies the bitmap. Each draw paints
 * the frame, opens an offscreen layer holding the mask, draws the bitmap into it with SRC_IN so
 * only pixels where the mask has alpha remain, and then merges the layer.
 */
package garbevik.ad.zz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.drasavia.BaBiLiFaShi.R;

public class MaskedView extends View {
    private Context context;
    private Paint paint;
    private PorterDuffXfermode xfermode;

    private Bitmap bitmapMask;
    private Bitmap bitmapBorder;

    private Bitmap bitmap;
    private int _width;
    private int _height;

    public MaskedView(Context context) {
        this(context, null);
        matrix = new Matrix();
    }

    public MaskedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        bitmapBorder = decodeBitmap(R.drawable.maskframe);
        bitmapMask = decodeBitmap(R.drawable.mask);
        _width = bitmapBorder.getWidth();
        _height = bitmapBorder.getHeight();
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public MaskedView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private Bitmap decodeBitmap(int resId) {
        return BitmapFactory.decodeResource(this.context.getResources(), resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // frame
            canvas.drawBitmap(bitmapBorder, 0, 0, paint);

            // The layer separates the mask from the frame beneath, so SRC_IN keeps the bitmap only
            // where the mask is, not where the frame is.
            canvas.saveLayer(0, 0, _width, _height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // mask layer
            canvas.drawBitmap(bitmapMask, 0, 0, paint);

            // draw the bitmap clipped to the mask
            paint.setXfermode(xfermode);
            // The scale makes the bitmap's width equal to the frame's width, and the height
            // follows: frame 200 wide and bitmap 400 wide give 0.5. Parts past the layer bounds
            // are cut off.
            float scale = (float) (1.0 * this._width / bitmap.getWidth());
            matrix.setScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, paint);
            // Resetting the mode keeps the next frame and mask draws from being composited with
            // SRC_IN.
            paint.setXfermode(null);

            canvas.restore();
        }
    }

    Matrix matrix = new Matrix();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so parents cannot resize this view.
        this.setMeasuredDimension(_width, _height);
    }

    public void setResourseBitmap(Bitmap b) {
        bitmap = b;
        invalidate();
    }

    public void setResourseId(int id) {
        bitmap = decodeBitmap(id);
        invalidate();
    }
}
