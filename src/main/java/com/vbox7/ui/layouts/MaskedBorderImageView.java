/*
 * A masked image view that first paints a white five-pixel frame and a slightly shrunken copy of
 * the source bitmap, then lets the parent's mask cut through the result. preparePaint and
 * prepareDrawable extend the parent's setup steps, and render draws the extra layers before
 * handing over to the parent.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class MaskedBorderImageView extends MaskedImageView {

    public static final int BORDER_WIDTH = 5;

    /**
     * Assigned from preparePaint, which the parent calls inside its own constructor. Because it
     * has no initializer, it is not reset when this class's field initializers run afterwards.
     */
    private Paint strokePaint;
    private Bitmap stroke;
    private RectF leftBorder;
    private RectF rightBorder;
    private RectF bottomBorder;
    private RectF topBorder;
    int centreX = 0;
    int centreY = 0;


    public MaskedBorderImageView(Context context) {
        super(context);
    }

    public MaskedBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void preparePaint() {
        super.preparePaint();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    protected void prepareDrawable(Bitmap bitmap) {
        super.prepareDrawable(bitmap);

        // BORDER_WIDTH * 2
        stroke = Bitmap.createScaledBitmap(bitmap, getWidth() - 10, getHeight() - 10, true);

        leftBorder = new RectF(0, 0, BORDER_WIDTH, getHeight());
        topBorder = new RectF(0, 0, getWidth(), BORDER_WIDTH);
        rightBorder = new RectF(getWidth() - BORDER_WIDTH, 0, getWidth(), getHeight());
        bottomBorder = new RectF(0, getHeight() - BORDER_WIDTH, getWidth(), getHeight());
    }

    @Override
    protected void render(Canvas canvas) {
        // These offsets centre the copy; in the example above both come to 5, so it sits just
        // inside the frame.
        centreX = (canvas.getWidth() - stroke.getWidth())/2;
        centreY = (canvas.getHeight() - stroke.getHeight())/2;

        canvas.drawRect(leftBorder, strokePaint);
        canvas.drawRect(topBorder, strokePaint);
        canvas.drawRect(rightBorder, strokePaint);
        canvas.drawRect(bottomBorder, strokePaint);

        canvas.drawBitmap(stroke, centreX, centreY, strokePaint);

        // Drawn last, so the parent's mask erases from the frame and the copy as well as from the
        // image.
        super.render(canvas);
    }
}
