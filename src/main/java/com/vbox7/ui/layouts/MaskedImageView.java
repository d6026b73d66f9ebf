/*
 * An image view that erases part of its own drawn image using a mask bitmap taken from a styled
 * attribute. The two-argument constructor reads that bitmap and sets up the paints, and onLayout
 * scales it to the view once the size is known. onDraw then draws the normal image and, on top of
 * it, the mask through a DST_OUT paint, so opaque mask pixels clear the image beneath. Subclasses
 * hook in by overriding preparePaint, prepareDrawable and render.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vbox7.R;

public class MaskedImageView extends AppCompatImageView {
    /**
     * The source bitmap scaled to the view size; it stays null until the first layout that has a
     * non-zero size and a source.
     */
    private Bitmap mask;
    private Bitmap origin;
    private Paint maskPaint;

    public MaskedImageView(Context context) {
        super(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ensures onDraw runs for this view.
        setWillNotDraw(false);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MaskedImageView);

        if(styledAttributes != null) {
            try {
                // Reads the styleable's first attribute; only a BitmapDrawable yields a source, so
                // any other drawable leaves the mask off.
                Drawable resource = styledAttributes.getDrawable(0);

                if(resource != null && resource instanceof BitmapDrawable) {
                    origin = ((BitmapDrawable)resource).getBitmap();
                }

                preparePaint();
                setLayerType();
            } finally {
                styledAttributes.recycle();
            }
        }
    }

    protected void preparePaint() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The mask is built only once, so later layouts keep the first scaled bitmap even if the
        // size changes.
        if(mask == null && origin != null && getWidth() > 0 && getHeight() > 0) {
            prepareDrawable(origin);
        }
    }

    protected void prepareDrawable(Bitmap bitmap) {
        mask = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
    }

    public void setLayerType() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A hardware layer gives the DST_OUT erase its own surface, so it clears only this view's
        // pixels; the layer is then composited with a SRC_ATOP paint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        setLayerType(LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mask != null) {
            // Save and restore stop canvas state changes made in a subclass's render from leaking
            // into later drawing.
            canvas.save();
            render(canvas);
            canvas.restore();
        }
    }

    protected void render(Canvas canvas) {
        canvas.drawBitmap(mask, 0, 0, maskPaint);
    }
}
