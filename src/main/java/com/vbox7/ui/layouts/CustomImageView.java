/*
 * Sizes an ImageView to the width it is offered and derives the height from the drawable's
 * intrinsic aspect ratio, so the image shows whole without stretching; with no drawable it
 * measures like a plain ImageView.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** Custom implementation of ImageView, basically it keeps the aspect of image
 *
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height is width times intrinsic height over intrinsic width, rounded up: a 300 px
            // width and a 200x100 drawable give 150.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
