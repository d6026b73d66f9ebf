package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Subtitle text drawn with a black outline, so it stays readable on any video frame. Each draw
 * paints the text twice: first stroked in the outline colour, then filled in the text colour.
 */
public class CustomTextView extends AppCompatTextView {

    private static final int OUTLINE_COLOR = Color.BLACK;
    private static final float OUTLINE_WIDTH_DP = 2f;

    private float outlineWidth;
    /**
     * Set while onDraw swaps the text colour; the swap would otherwise ask for another draw.
     */
    private boolean isDrawingOutline;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        outlineWidth = OUTLINE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void invalidate() {
        if (!isDrawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();

        isDrawingOutline = true;
        setTextColor(OUTLINE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(outlineWidth);
        super.onDraw(canvas);

        setTextColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        isDrawingOutline = false;
        super.onDraw(canvas);
    }
}
