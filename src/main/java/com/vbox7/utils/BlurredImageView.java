/*
 * Image view that cross-fades its image into a blurred copy. The first nonzero radius blurs the
 * image once with RenderScript and sets the result as the background. Each call then sets the
 * image's alpha from the radius, so the blurred background shows through as the image fades.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BlurredImageView extends AppCompatImageView {
    
    private float mRadius;
    public Bitmap bitmap;

    public BlurredImageView(Context context) {
        super(context);
    }

    public BlurredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        // Below KitKat the call does nothing, so neither the blur nor the fade happens.
        if (!VersionUtil.hasKitKat()) {
            return;
        }

        // A radius of 0 to 1 maps to 0 to 100, which the opacity line below uses.
        mRadius = radius * 100;
        if (getDrawable() == null) {
            return;
        }
        // The blur is built at most once, while the field is still null; later calls only change
        // the image's alpha.
        if(bitmap == null && radius > 0){
            bitmap = createBlurredImage();
            setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        // Example: radius 0.5 gives mRadius 50 and 255 - 127.5 = 127.5, which the cast truncates
        // to 127.
        int opacity = (int)(255-mRadius*2.55);//2.55 because 255/100=2.55f
        getDrawable().setAlpha(opacity);
        invalidate();
    }

    public Bitmap createBlurredImage() {
        RenderScript rs = RenderScript.create(getContext());
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap originBitmap = ((BitmapDrawable) getDrawable()).getBitmap();

        // The blur works on a mutable copy, so the drawable's own bitmap is left unchanged.
        Bitmap input = originBitmap.copy(originBitmap.getConfig(), true);
        Bitmap output = Bitmap.createBitmap (input);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, input);
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        // The blur radius is always 25, the largest that ScriptIntrinsicBlur accepts, whatever
        // radius was passed to setRadius.
        theIntrinsic.setRadius(25.f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(output);

        // The allocations, the script and the RenderScript context are released before returning,
        // so each call creates its own context.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return output;
    }
}
