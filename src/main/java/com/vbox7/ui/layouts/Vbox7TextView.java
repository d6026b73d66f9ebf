/*
 * A text view that loads its typeface from bundled font assets and can shift its drawn text up or
 * down. The two-argument constructor reads custom style and align attributes and picks a bold or
 * regular font. It also stores the alignment, which onDraw later applies as a canvas translation.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Vbox7TextView extends AppCompatTextView {

    /**
     * Cached statically, so all instances share one typeface per weight, loaded on first use from
     * the first caller's assets.
     */
    private static Typeface typefaceRegular;
    private static Typeface typefaceBold;

    String textAlignment = null;



    /**
     * Applies no custom font and leaves textAlignment null, so onDraw does not shift the text.
     */
    public Vbox7TextView(Context context) {
        super(context);

    }

    public Vbox7TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the constructor stops here, leaving textAlignment null and the
        // default font in place.
        if (isInEditMode()) return;

        Typeface typeface;
        String style = null;
        if (attrs != null) {
            style = attrs.getAttributeValue("http://schemas.android.com/lib/com.vbox7", "style");
            textAlignment =  attrs.getAttributeValue("http://schemas.android.com/lib/com.vbox7", "align");
        } else {
            style = "normal";
        }

        // A missing style attribute leaves style null and falls back to the regular font. Only the
        // exact value bold selects the bold one.
        if (style != null && style.equals("bold")) {
            typeface = getBold(context);
        } else {
            typeface = getRegular(context);
        }


        textAlignment = textAlignment != null ? textAlignment : "default";

        setTypeface(typeface);
    }

    private static Typeface getBold(Context context) {
        if (typefaceBold == null) {
            typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/roboto-medium.ttf");
        }

        return typefaceBold;
    }

    private static Typeface getRegular(Context context) {
        if (typefaceRegular == null) {
            typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/roboto-regular.ttf");
        }

        return typefaceRegular;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Shifts the text vertically according to the custom "align" attribute
        float baseline = getTextSize() - getBaseline();
        // For example, with text size 40, baseline 30 and height 100, top shifts the canvas by 10
        // px and down shifts it by 70 px.
        float bottomBaseline = (float) getHeight() - getBaseline();
        if (textAlignment != null) {
            if (textAlignment.equals("top")) {
                canvas.translate(0,baseline);
            }
            else if (textAlignment.equals("down")) {
                canvas.translate(0,bottomBaseline);
            }
        }
        super.onDraw(canvas);
    }

}
