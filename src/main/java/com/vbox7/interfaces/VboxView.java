/*
 * A screen view that reports whether it has transition and zoom animations, can be updated with a
 * Bundle and Context, and handles back presses.
 */
package main.java.com.vbox7.interfaces;

import android.content.Context;
import android.os.Bundle;

public interface VboxView {

    public boolean hasTransitionAnimation();

    public boolean hasZoomAnimation();

    public void update(Bundle args, Context context);

    public boolean onBackPressed();
}
