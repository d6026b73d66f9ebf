/*
 * Checked text view that, when it has a left compound drawable, shifts its whole drawing so that
 * the drawable and the widest text line sit centered together across the view's width.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class CheckableButton extends AppCompatCheckedTextView {
    public CheckableButton(Context context) {
        this(context, null);
    }

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a left drawable the normal drawing is used unchanged.
        if (getCompoundDrawables()[0] == null) {
            super.onDraw(canvas);
        } else {
            float textWidth;
            float textLeft;
            Drawable drawableImage = getCompoundDrawables()[0];
            float drawableImageWidth = drawableImage.getIntrinsicWidth();
            float drawablePadding = getCompoundDrawablePadding();
            float btnPadding = getPaddingLeft();
            // textLeft is where the text starts: drawable width plus left padding plus drawable
            // padding.
            textLeft = drawableImageWidth + btnPadding + drawablePadding;
            textWidth = getMaxLineMeasure();

            float layoutWidth = getWidth();

            float midPoint = layoutWidth;
            float textMidPoint = textLeft + textWidth;
            // Offset that centers the drawable-and-text block; for example, width 300, drawable
            // 24, padding 16, drawable padding 8 and text 100 give (300 - 148) / 2 = 76 pixels.
            float left = (midPoint - textMidPoint) / 2;

            canvas.save();
            canvas.translate(left, 0);

            super.onDraw(canvas);
            canvas.restore();
        }
    }

    /**
     * Measures each laid-out line with the current paint and returns the widest, or 0 when there
     * are no lines.
     */
    private float getMaxLineMeasure() {
        float max = 0;
        Layout layout = getLayout();
        int maxLines = getLineCount();
        for (int i = 0; i < maxLines; i++) {
            float lineMeasure = getPaint().measureText(getText(), layout.getLineStart(i), layout.getLineEnd(i));
            if (lineMeasure > max) {
                max = lineMeasure;
            }
        }
        return max;
    }
}
