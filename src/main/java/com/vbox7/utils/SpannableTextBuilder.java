/*
 * Builds one styled TextView through chained setters. The constructor creates a Vbox7TextView, and
 * every setter applies its change to that view at once and returns the builder. The order of calls
 * is therefore the order the view sees. build hands back the same view, so setters called
 * afterwards still change it.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.java.com.vbox7.ui.layouts.Vbox7TextView;

public class SpannableTextBuilder {

    TextView mTextView;
    Context mContext;

    public SpannableTextBuilder(Context context) {
        mContext = context;
        mTextView = new Vbox7TextView(mContext);
    }

    public SpannableTextBuilder setText(String text) {
        mTextView.setText(text);
        return this;
    }

    public SpannableTextBuilder setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
        return this;
    }

    public SpannableTextBuilder setTextSize(float textSize) {
        mTextView.setTextSize(textSize);
        return this;
    }


    /**
     * The first argument is passed as the unit, such as TypedValue.COMPLEX_UNIT_SP, and the second
     * as the size in that unit.
     */
    public SpannableTextBuilder setTextSize(int dimenId, float dimen) {
        mTextView.setTextSize(dimenId, dimen);
        return this;
    }


    public SpannableTextBuilder setGravity(int gravity) {
        mTextView.setGravity(gravity);
        return this;
    }

    public SpannableTextBuilder setBackGroundColor(int backGroundColor) {
        mTextView.setBackgroundColor(backGroundColor);
        return this;
    }

    /**
     * The parameters are declared left, right, top, bottom but are passed to the view as left,
     * top, right, bottom.
     */
    public SpannableTextBuilder setPadding(int left, int right, int top, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
        return this;
    }

    public SpannableTextBuilder setMargins(int left, int top, int right, int bottom) {
        // Replaces any earlier layout params with wrap-content LinearLayout params, so the margins
        // take effect in a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        mTextView.setLayoutParams(params);
        return this;
    }

    public SpannableTextBuilder setTypeFace(int typeface) {
        // Keeps the current font and applies a style to it, such as Typeface.BOLD.
        mTextView.setTypeface(mTextView.getTypeface(), typeface);
        return this;
    }

    public SpannableTextBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
        mTextView.setBackground(backgroundDrawable);
        return this;
    }

    /**
     * Recolors the background already on the view, so call it after setting a shape, gradient or
     * color drawable; any other background, or none, is left as is.
     */
    public SpannableTextBuilder setBackGroundDrawableColor(int backgroundDrawableColor) {
        Drawable drawable = mTextView.getBackground();
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(backgroundDrawableColor);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(backgroundDrawableColor);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(backgroundDrawableColor);
        }
        return this;
    }

    public TextView build() {
        return mTextView;
    }

}
